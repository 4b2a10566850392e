/*
 * Fills EbayItemAdapter.ViewHolder's fields from a row view. The constructor looks up seven
 * required views by id and resolves three colors and five strings from the row's resources. unbind
 * sets only the view fields back to null and throws if called a second time.
 */
package de.jaldanex.evaluator.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class EbayItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the binding as cleared.
   */
  private EbayItemAdapter.ViewHolder target;

  public EbayItemAdapter$ViewHolder_ViewBinding(EbayItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.item_subtitle, "field 'subTitle'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'price'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'type'", TextView.class);
    target.shipping = Utils.findRequiredViewAsType(source, R.id.item_shipping, "field 'shipping'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.item_thumbnail, "field 'img'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The three colors are read in onBindViewHolder: green for sold prices, red for unsold prices
    // and non-auction types, normal for auctions.
    target.colorTextGreen = ContextCompat.getColor(context, R.color.text_result);
    target.colorTextRed = ContextCompat.getColor(context, R.color.text_item_type_buy_now);
    target.colorTextNormal = ContextCompat.getColor(context, R.color.primary_text);
    // The type labels are chosen by listing type, and the shipping labels by the shipping checks,
    // in onBindViewHolder.
    target.labelBuyNow = res.getString(R.string.type_buy_it_now);
    target.labelOffer = res.getString(R.string.type_offer);
    target.labelAuction = res.getString(R.string.type_auction);
    target.labelShippingNa = res.getString(R.string.shipping_not_specified);
    target.labelShippingFree = res.getString(R.string.shipping_pattern_free);
  }

  @Override
  public void unbind() {
    EbayItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null first so a repeated call throws. Colors and label strings are left in place.
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.price = null;
    target.type = null;
    target.shipping = null;
    target.date = null;
    target.img = null;
  }
}
