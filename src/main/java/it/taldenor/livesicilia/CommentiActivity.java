/*
 * Shows the comments of one post and lets the user send a new one. onCreate reads the post id and
 * title from the launching Intent. loadComments fetches a JSON array over OkHttp, parseComments
 * turns it into CommentItem objects, and showComments hands them to a NewsAdapter; a failure or an
 * empty result shows the empty view instead. AddCommento opens a dialog whose OK button runs
 * submitComment, which checks the fields with validateForm and posts them as a multipart form. The
 * nickname and email are kept in a private SharedPreferences file and put back into the dialog
 * when it next opens.
 */
package it.taldenor.livesicilia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.CommentItem;
import app.ui.NewsAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MultipartBody;

public class CommentiActivity extends AppCompatActivity {

    /**
     * Comes from the "id" extra and is used three times: in the query of the comment list URL, as
     * the comment_post_ID form part, and at the end of the Referer header.
     */
    protected String postId;
    protected String postTitle, tag;
    private TextView emptyView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    /**
     * Endpoint of the POST in submitComment; assigned in onCreate.
     */
    private String commentPostUrl;
    /**
     * Replaced by setupCommentDialog each time AddCommento runs; validateForm and submitComment
     * read the three EditText fields from whichever view is current.
     */
    private View dialogView;
    /**
     * Written from the OkHttp callback in loadComments and by parseComments, and read by
     * showComments on the UI thread after runOnUiThread.
     */
    private List<CommentItem> comments;


    /**
     * Sets the loading state on the calling thread, then sends an asynchronous GET whose result
     * arrives in the callback below. A new OkHttpClient with default settings is built for each
     * call.
     */
    private void loadComments(String url) {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
            Request request = new Request.Builder().url(url).build();
            Call commentsCall = new OkHttpClient().newCall(request);
            // Every branch changes views only through runOnUiThread, so view updates run on the UI
            // thread whichever thread calls onResponse or onFailure.
            FirebasePerfOkHttpClient.enqueue(commentsCall, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The comments field is assigned here and read later in showComments. A
                        // null result (a failed read, null body text or malformed JSON) and an
                        // empty list both end in showEmpty.
                        try {
                            comments = parseComments(Objects.requireNonNull(response.body()).string());
                        } catch (IOException e) {
                            comments = null;
                        }
                        if(comments != null && comments.size()>0){
                            CommentiActivity.this.runOnUiThread(this::showComments);
                        }else {
                            CommentiActivity.this.runOnUiThread(this::showEmpty);
                        }
                    } else {
                        // When isSuccessful() is false, the body is never read. The response is closed here
                        // and the error view is shown.
                        response.close();
                        CommentiActivity.this.runOnUiThread(this::showHttpError);

                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                   CommentiActivity.this.runOnUiThread(this::showError);
                }

                // showError, showEmpty and showHttpError set the same two visibilities, so a
                // network failure, an HTTP error status and an empty list all look the same:
                // spinner hidden, empty view shown.
                private void showError() {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                private void showEmpty() {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                private void showHttpError() {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Builds a fresh NewsAdapter from the comments field on every successful load and
                // swaps it in, rather than updating an existing adapter.
                private void showComments() {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    NewsAdapter newsAdapter = new NewsAdapter(CommentiActivity.this,
                                comments);
                    recyclerView.setAdapter(newsAdapter);
                }
            });
    }

    // Restituisce true se il modulo ha un campo obbligatorio vuoto
    private boolean validateForm() {
        // Fields are checked in the order nickname, email, content, and only the first empty one
        // gets a Snackbar. Each value is trimmed first, so "   " counts as empty and makes the
        // method return true.
        boolean valid = false;
        String nicknametext = ((EditText) dialogView.findViewById(R.id.nickname_text_input)).getText()
                .toString().trim();
        String emailtext = ((EditText) dialogView.findViewById(R.id.email_text_input)).getText()
                .toString().trim();
        String contenttext = ((EditText) dialogView.findViewById(R.id.content_text_input)).getText()
                .toString().trim();
        if (nicknametext.equals("")) {
            valid = true;
            Snackbar.make(findViewById(R.id.commenti_layout),
                    getString(R.string.nicknametext_error), BaseTransientBottomBar.LENGTH_LONG).show();
        }else if (emailtext.equals("")) {
            valid = true;
            Snackbar.make(findViewById(R.id.commenti_layout),
                    getString(R.string.emailtext_error), BaseTransientBottomBar.LENGTH_LONG).show();
        } else if (contenttext.equals("")) {
            valid = true;
            Snackbar.make(findViewById(R.id.commenti_layout),
                    getString(R.string.contenttext_error), BaseTransientBottomBar.LENGTH_LONG).show();
        }
        return valid;
    }

    /**
     * Runs as the dialog's OK listener; the dialog and which-button arguments are not used.
     * Nothing is sent when validateForm returns true. The three fields are read again, trimmed,
     * from the same dialogView.
     */
    private void submitComment(DialogInterface dialogInterface, int i) {

            if (!validateForm()){
        String nicknametext = ((EditText) dialogView.findViewById(R.id.nickname_text_input)).getText()
                .toString().trim();
        String emailtext = ((EditText) dialogView.findViewById(R.id.email_text_input)).getText()
                .toString().trim();
        String contenttext = ((EditText) dialogView.findViewById(R.id.content_text_input)).getText()
                .toString().trim();

                // The nickname and email are stored before the request is sent, so they are
                // offered again next time even if sending fails; apply() writes to disk in the
                // background.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("nickname", nicknametext);
                editor.putString("email", emailtext);
                editor.apply();

                // Only the MODERN_TLS and COMPATIBLE_TLS specs are allowed, with no CLEARTEXT
                // spec, so this client refuses plain http URLs.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                        .build();

                // Sends author, email, comment and comment_post_ID as form parts; comment_parent
                // is always "0".
                MultipartBody formbody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("author", nicknametext).addFormDataPart("email", emailtext)
                        .addFormDataPart("comment", contenttext).addFormDataPart("comment_post_ID", postId).addFormDataPart
                        ("comment_parent", "0")
                        .build();

                // The Referer header is built from postId, and the User-Agent is a fixed desktop
                // browser string.
                Request request = new Request.Builder()
                        .url(commentPostUrl)
                        .addHeader("Referer", "https://news.example/?p=" + postId)
                        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.2; WOW64; rv:6.0.2) " +
                                "Gecko/20100101 Firefox/6.0.2\"")
                        .post(formbody)
                        .build();

                // enqueue returns at once, so submitComment ends before any answer arrives; the
                // outcome is reported only by a Snackbar on commenti_layout. Nothing here reloads
                // the comment list after a successful post.
                FirebasePerfOkHttpClient.enqueue(
                        client.newCall(request),
                        new Callback() {
                            // A network failure and a response whose isSuccessful() is false show the same
                            // text_error Snackbar. Nothing is retried.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                try {
                                    CommentiActivity.this.runOnUiThread(this::showSendError);
                                    Log.i("INVIO FALLITO :", e.toString());
                                } catch (Exception ex) {
                                    Log.e("NewsApp", ex.toString());
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (!response.isSuccessful()) {
                                        response.close();
                                        CommentiActivity.this.runOnUiThread(this::showSendFailed);
                                        Log.i("INVIO FALLITO :", response.toString());

                                    } else {
                                        CommentiActivity.this.runOnUiThread(this::showSendSuccess);
                                        // requireNonNull throws if body() is null; the catch below
                                        // then logs it. The success Snackbar has already been
                                        // queued by that point.
                                        Log.i("INVIO OK :", Objects.requireNonNull(response.body()).string());

                                    }
                                } catch (Exception ex) {
                                    Log.e("NewsApp", ex.toString());
                                }
                            }

                            private void showSendError() {
                                Snackbar.make(findViewById(R.id.commenti_layout),
                                        getString(R.string.text_error), BaseTransientBottomBar
                                                .LENGTH_LONG).show();
                            }

                            private void showSendFailed() {
                                Snackbar.make(findViewById(R.id.commenti_layout),
                                        getString(R.string.text_error), BaseTransientBottomBar.LENGTH_LONG).show();
                            }

                            private void showSendSuccess() {
                                Snackbar.make(findViewById(R.id.commenti_layout),
                                        getString(R.string.text_success), BaseTransientBottomBar.LENGTH_LONG)
                                        .show();
                            }
                        });
    }
    }

    /**
     * Makes the toolbar's navigation icon behave like the system back button.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * A null argument gives null. Otherwise the text must be a top-level JSON array. Each element
     * gives one CommentItem whose name, date and content come from optString, so a missing key
     * becomes "", and then pass through Html.fromHtml to drop markup and resolve entities. For
     * example, [{"name":"A &amp; B"}] yields one item named "A & B" with empty date and content.
     * The list is stored in the comments field as well as returned.
     */
    private List<CommentItem> parseComments(String response) {
        try {
            if (response == null) {
                return null;
            } else {
                JSONArray jsonArray = new JSONArray(response);
                comments = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    CommentItem comment = new CommentItem();
                    comment.setName(Html.fromHtml(obj.optString("name")).toString());
                    comment.setDate(Html.fromHtml(obj.optString("date")).toString());
                    comment.setContent(Html.fromHtml(obj.optString("content")).toString());
                    comments.add(comment);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return comments;
    }

    /**
     * Inflates a new dialog view on every call, so text typed into an earlier dialog is not kept;
     * only the saved nickname and email are restored.
     */
    private void setupCommentDialog() {
        dialogView = View.inflate(this, R.layout.dialog_commenti, null);

        TextInputLayout nicknameInputText = dialogView.findViewById(R.id.text_input_nickname);
        TextInputLayout emailInputText = dialogView.findViewById(R.id.email_input_nickname);
        TextInputLayout contentInputText = dialogView.findViewById(R.id.text_input_content);

        // setErrorEnabled lets the watchers below show and clear their error text under each
        // field.
        nicknameInputText.setErrorEnabled(true);
        emailInputText.setErrorEnabled(true);
        contentInputText.setErrorEnabled(true);

        final EditText nicknameEditText = dialogView.findViewById(R.id.nickname_text_input);
        final EditText emailEditText = dialogView.findViewById(R.id.email_text_input);
        final EditText contentEditText = dialogView.findViewById(R.id.content_text_input);

        // An empty string is the default when nothing was saved, and in that case the field is
        // left blank.
        String nickname = preferences.getString("nickname", "");
        if (!nickname.isEmpty()) {
            nicknameEditText.setText(nickname);
        }
        String email = preferences.getString("email", "");
        if (!email.isEmpty()) {
            emailEditText.setText(email);
        }

        // The watchers are added after the saved values are set, so prefilling does not fire them.
        // They test the raw text without trimming: a single space clears the error here, though
        // validateForm still rejects it after trim.
        nicknameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s == null || s.toString().equals("")) {
                    nicknameInputText.setError(getString(R.string.nicknametext_error));
                } else {
                    nicknameInputText.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same rule as the nickname watcher, for the email field.
        emailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s == null || s.toString().equals("")) {
                    emailInputText.setError(getString(R.string.emailtext_error));
                } else {
                    emailInputText.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same rule again, for the comment text.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence == null || charSequence.toString().equals("")) {
                    contentInputText.setError(getString(R.string.contenttext_error));
                } else {
                    contentInputText.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * setupCommentDialog must run first because it creates the dialogView passed to setView below. The
     * "Cancella" button gets a null listener.
     */
    public void AddCommento(View view) {
        setupCommentDialog();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setView(dialogView);
        // AlertDialog buttons dismiss the dialog after their listener runs, so the dialog closes
        // even when validateForm blocks the send, and reopening starts from a fresh view.
        dialog.setPositiveButton("OK", (dialog1, whichButton) -> CommentiActivity.this.submitComment(dialog1, whichButton));
        dialog.setNegativeButton("Cancella", null);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade transitions replace the default activity animation when this screen opens.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        setContentView(R.layout.activity_commenti);

        // Must be set before AddCommento can run, since setupCommentDialog and submitComment read
        // and write this file.
        preferences = getSharedPreferences(
                "ImpostazioneCommenti", Context.MODE_PRIVATE);

        Intent myintent = getIntent();
        postId = myintent.getStringExtra("id");
        postTitle = myintent.getStringExtra("titolo");
        tag = myintent.getStringExtra("TAG");
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here; requireNonNull throws otherwise.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(postTitle);
        mToolbar.setNavigationOnClickListener(this::onBackClicked);

        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.EmptyView);
        // Stays hidden until loadComments decides between the list and the empty view.
        emptyView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.commenti);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The comment list is fetched by post id from a different host than the one in
        // commentPostUrl, which receives new comments.
        String postIdUrl = "https://dev.backend.example/api/commenti.php?id=" + postId;
        commentPostUrl = "https://news.example/wp-comments-post.php";

        // Must follow the findViewById calls above, because loadComments and its callbacks use
        // progressBar, emptyView and recyclerView.
        loadComments(postIdUrl);

        // A default AdRequest is loaded into the adView from the layout.
        AdView adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
}
