package tasks;

/** Called when a task fails, with its exception. */
public interface b_2 {
  void onFailure(Exception e);
}
