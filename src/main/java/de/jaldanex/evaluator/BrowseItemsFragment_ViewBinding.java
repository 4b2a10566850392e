/*
 * Connects a BrowseItemsFragment to the views of its inflated layout and later disconnects it. The
 * constructor finds each view by resource id, stores it in a field of the fragment, and sends
 * touches on the web view to the fragment's onWebViewTouch through BrowseWebViewTouchListener.
 * unbind clears the same fields and removes that listener. It can succeed only once per binding,
 * because it nulls the stored target and a second call then throws.
 */
package de.jaldanex.evaluator;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class BrowseItemsFragment_ViewBinding implements Unbinder {
  private BrowseItemsFragment target;

  /**
   * Kept apart from the fragment's mWebView field so that unbind can still reach the view after
   * that field has been nulled.
   */
  private View viewWebView;

  @SuppressLint("ClickableViewAccessibility")
  public BrowseItemsFragment_ViewBinding(final BrowseItemsFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'mRecyclerView'", RecyclerView.class);
    // This is an optional lookup, so mMainViewSwitcher stays null when the layout has no such id.
    // The required lookups throw instead.
    target.mMainViewSwitcher = Utils.findOptionalViewAsType(source, R.id.main_viewswitcher, "field 'mMainViewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.webview, "field 'mWebView' and method 'onWebViewTouch'");
    target.mWebView = Utils.castView(view, R.id.webview, "field 'mWebView'", WebView.class);
    viewWebView = view;
    // One listener is made per binding and is removed again in unbind.
    view.setOnTouchListener(new BrowseWebViewTouchListener(this,target));
    target.mBrowseProgress = Utils.findRequiredView(source, R.id.browse_progress, "field 'mBrowseProgress'");
  }

  @Override
  public void unbind() {
    BrowseItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mMainViewSwitcher = null;
    target.mWebView = null;
    target.mBrowseProgress = null;

    // This uses the saved view rather than mWebView, which is already null at this point.
    viewWebView.setOnTouchListener(null);
    viewWebView = null;
  }
}

class BrowseWebViewTouchListener implements View.OnTouchListener {
  private final BrowseItemsFragment target;

  BrowseWebViewTouchListener(BrowseItemsFragment_ViewBinding binding, BrowseItemsFragment target) {
    this.target = target;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The fragment's return value is passed straight back. True marks the touch as consumed, so
    // the web view's own touch handling does not run for it.
    return target.onWebViewTouch(v, event);
  }
}
