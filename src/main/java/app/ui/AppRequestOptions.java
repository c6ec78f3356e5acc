package app.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.h_2;

import d2.l_2;

import u1.g_2;

/**
 * Every override just calls super and narrows the return type, so chained calls keep the
 * AppRequestOptions type. The casts hold only as long as the base methods return an instance of
 * this class.
 */
public final class AppRequestOptions extends m2.i_2 {

    /**
     * The copy must still be an AppRequestOptions for this cast to succeed.
     */
    @Override public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override public AppRequestOptions h(Class<?> p0) {
        return (AppRequestOptions) super.h(p0);
    }

    @Override public AppRequestOptions i(w1.j_2 p0) {
        return (AppRequestOptions) super.i(p0);
    }

    @Override public AppRequestOptions j(l_2 p0) {
        return (AppRequestOptions) super.j(p0);
    }

    @Override public AppRequestOptions k(int p0) {
        return (AppRequestOptions) super.k(p0);
    }

    @Override public AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override public AppRequestOptions X() {
        return (AppRequestOptions) super.X();
    }

    @Override public AppRequestOptions Y() {
        return (AppRequestOptions) super.Y();
    }

    @Override public AppRequestOptions b0() {
        return (AppRequestOptions) super.b0();
    }

    @Override public AppRequestOptions e0(int p0, int p1) {
        return (AppRequestOptions) super.e0(p0, p1);
    }

    @Override public AppRequestOptions f0(int p0) {
        return (AppRequestOptions) super.f0(p0);
    }

    @Override public AppRequestOptions g0(h_2 p0) {
        return (AppRequestOptions) super.g0(p0);
    }

    @Override public <Y> AppRequestOptions l0(g_2<Y> p0, Y p1) {
        return (AppRequestOptions) super.l0(p0, p1);
    }

    @Override public AppRequestOptions m0(u1.f_2 p0) {
        return (AppRequestOptions) super.m0(p0);
    }

    @Override public AppRequestOptions n0(float p0) {
        return (AppRequestOptions) super.n0(p0);
    }

    @Override public AppRequestOptions o0(boolean p0) {
        return (AppRequestOptions) super.o0(p0);
    }

    @Override public AppRequestOptions r0(u1.l_2<Bitmap> p0) {
        return (AppRequestOptions) super.r0(p0);
    }

    @Override public AppRequestOptions t0(boolean p0) {
        return (AppRequestOptions) super.t0(p0);
    }

    @Override public AppRequestOptions b(m2.a_2<?> p0) {
        return (AppRequestOptions) super.b(p0);
    }

    @Override public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @Override public AppRequestOptions e() {
        return (AppRequestOptions) super.e();
    }
}
