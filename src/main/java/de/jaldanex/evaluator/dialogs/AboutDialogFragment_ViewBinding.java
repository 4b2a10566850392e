/*
 * Connects an AboutDialogFragment to the dialog_about view tree. The constructor stores the two
 * text views in the fragment and gives each of five link views its own click listener, which calls
 * one handler on the fragment. The link views are not fragment fields, so the binding keeps them
 * itself. unbind() nulls the text fields, then removes each click listener and drops each kept
 * view. Two of the listeners pass the clicked view on; the other three call handlers with no
 * arguments.
 */
package de.jaldanex.evaluator.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

/**
 * Binds the About dialog's two text fields and its five clickable links; unbind() releases them once.
 */
public class AboutDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses it to detect a repeated call.
   */
  private AboutDialogFragment target;

  private View apacheLinkView;

  private View websiteLinkView;

  private View facebookLinkView;

  private View privacyPolicyLinkView;

  private View emailLinkView;

  public AboutDialogFragment_ViewBinding(final AboutDialogFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view is not a TextView, naming the
    // field in the message.
    target.mAboutApacheText = Utils.findRequiredViewAsType(source, R.id.about_apache_license, "field 'mAboutApacheText'", TextView.class);
    target.mAboutVersionText = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'mAboutVersionText'", TextView.class);
    // Views bound only for a method are kept in fields so their click listeners can be detached in
    // unbind().
    view = Utils.findRequiredView(source, R.id.about_apache_license_link, "method 'onApacheLinkClick'");
    apacheLinkView = view;
    // Each link gets a distinct listener class, so every view maps to exactly one handler method
    // on the fragment.
    view.setOnClickListener(new ApacheLinkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.about_website_link, "method 'onWebsiteLinkClick'");
    websiteLinkView = view;
    view.setOnClickListener(new WebsiteLinkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.about_facebook_link, "method 'onFacebookLinkClick'");
    facebookLinkView = view;
    view.setOnClickListener(new FacebookLinkClickListener(this, target));
    // The privacy policy view is wired to the fragment's onLinkClick, which receives the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.about_privacy_policy_link, "method 'onLinkClick'");
    privacyPolicyLinkView = view;
    view.setOnClickListener(new PrivacyPolicyClickListener(this, target));
    // The email view triggers onMailClick, which builds a mailto intent rather than opening a web
    // link.
    view = Utils.findRequiredView(source, R.id.about_email_link, "method 'onMailClick'");
    emailLinkView = view;
    view.setOnClickListener(new EmailClickListener(this, target));
  }

  @Override
  public void unbind() {
    AboutDialogFragment target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAboutApacheText = null;
    target.mAboutVersionText = null;

    // Each click listener is removed before its view reference is dropped, because once the field
    // is nulled the view can no longer be reached to detach it.
    apacheLinkView.setOnClickListener(null);
    apacheLinkView = null;
    websiteLinkView.setOnClickListener(null);
    websiteLinkView = null;
    facebookLinkView.setOnClickListener(null);
    facebookLinkView = null;
    privacyPolicyLinkView.setOnClickListener(null);
    privacyPolicyLinkView = null;
    emailLinkView.setOnClickListener(null);
    emailLinkView = null;
  }
}

/**
 * Calls onApacheLinkClick; like the other four forwarders it keeps only the fragment.
 */
class ApacheLinkClickListener implements View.OnClickListener {
  private final AboutDialogFragment target;

  ApacheLinkClickListener(AboutDialogFragment_ViewBinding binding, AboutDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onApacheLinkClick();
  }
}

class WebsiteLinkClickListener implements View.OnClickListener {
  private final AboutDialogFragment target;

  WebsiteLinkClickListener(AboutDialogFragment_ViewBinding binding, AboutDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onWebsiteLinkClick();
  }
}

/**
 * Unlike the license, website and email forwarders, this one hands the clicked view to its
 * handler.
 */
class FacebookLinkClickListener implements View.OnClickListener {
  private final AboutDialogFragment target;

  FacebookLinkClickListener(AboutDialogFragment_ViewBinding binding, AboutDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onFacebookLinkClick(v);
  }
}

class PrivacyPolicyClickListener implements View.OnClickListener {
  private final AboutDialogFragment target;

  PrivacyPolicyClickListener(AboutDialogFragment_ViewBinding binding, AboutDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onLinkClick(v);
  }
}

/**
 * Starts the mail flow on click; a missing mail app is handled inside onMailClick.
 */
class EmailClickListener implements View.OnClickListener {
  private final AboutDialogFragment target;

  EmailClickListener(AboutDialogFragment_ViewBinding binding, AboutDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onMailClick();
  }
}
