/*
 * Stand-in for the support library's Fragment (android.support.v4.app.Fragment, here under its
 * obfuscated name). It hands on to android.app.Fragment: the framework's lifecycle calls the
 * letters that the app's fragments override.
 */
package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends android.app.Fragment {

    /** The arguments, set by e(Bundle) and again before a(Bundle). */
    public Bundle p;

    /** The target fragment. */
    public i q;

    /** Retain-instance flag, handed on to setRetainInstance after a(Bundle). */
    public boolean J;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p = getArguments();
        a(savedInstanceState);
        setRetainInstance(J);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    /** onStart */
    public void c() {
    }

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    /** onResume */
    public void p() {
    }

    @Override
    public void onStop() {
        super.onStop();
        d();
    }

    /** onStop */
    public void d() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        q();
    }

    /** onDestroy */
    public void q() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    /** onAttach */
    public void a(Context context) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        a();
    }

    /** onDetach */
    public void a() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    /** onSaveInstanceState */
    public void d(Bundle outState) {
    }

    /** setArguments */
    public void e(Bundle args) {
        setArguments(args);
        p = args;
    }

    /** getContext */
    public final Context g() {
        return getContext();
    }

    /** getActivity */
    public final j h() {
        return (j) getActivity();
    }

    /** getResources */
    public final Resources i() {
        return getResources();
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** getString with format arguments */
    public final String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** startActivity */
    public final void a(Intent intent) {
        startActivity(intent);
    }
}
