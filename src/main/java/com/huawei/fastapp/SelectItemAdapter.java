/*
 * Backs a spinner-style select with a list of option items. getView draws the closed, selected row
 * from adapter-wide settings only (padding, default color, text size, start, middle and end
 * styles, typeface or fallback font), while getDropDownView draws each open row from the item's
 * own color, size, decoration, weight, style and font, falling back to adapter values for some of
 * them. Both reuse rows through a ViewHolder stored as the view tag. The items list is held by
 * reference and changed in place; the item, size, padding and color setters call
 * notifyDataSetChanged, the style and font setters do not.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.api.component.select.OptionItemInfo;
import com.huawei.fastapp.api.component.select.TextSpanFactory;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter implements SpinnerAdapter {

    public static final String TAG = "SelectItemAdapter";

    /**
     * Shared with the caller, so adds and removes act on the caller's list; addItem, insertItem
     * and removeItem do nothing when it is null.
     */
    public List<OptionItemInfo> items;

    /**
     * When false, both row kinds get zero padding whatever the padding array holds.
     */
    public boolean paddingEnabled;

    // left, top, right, bottom
    public int[] padding = new int[] {
        0, 0, 0, 0
    };

    /**
     * ARGB hex string used for the selected row and for drop-down rows whose item has no color.
     */
    public String defaultColor = "#8a000000";

    /**
     * startStyle, middleStyle and endStyle feed the decoration, font weight and font style spans
     * of the selected row; endStyle also backs the drop-down font style.
     */
    public String startStyle;

    public String middleStyle;

    public String endStyle;

    /**
     * Wins over fallbackFont, a family name, when both are set.
     */
    public Typeface typeface;

    public String fallbackFont;

    /**
     * Pixel size; zero or less leaves the view's own size.
     */
    public float textSize;

    public Context context;

    public SelectItemAdapter(Context context, List<OptionItemInfo> items) {
        this.items = items;
        this.context = context;
        // Outside restriction mode the default color comes from a framework color resource; in
        // restriction mode the literal above stays.
        if (!QASDKEngine.isRestrictionMode()) {
            defaultColor = QAResourceUtils.getColorStr(PermissionUtils.getColor(context, 1896221453));
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public OptionItemInfo getItem(int i) {
        // An index at or past the end gives null instead of an exception.
        if (items == null || i >= items.size()) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they shift when items are inserted or removed.
        return i;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    public void addItem(OptionItemInfo item) {
        if (items != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void insertItem(OptionItemInfo item, int index) {
        // -1, as indexOfItem returns for a missing ref, is ignored; index may equal the size to
        // append, and an item already present by equals is not added again.
        if (index == -1) {
            return;
        }
        if (items != null && index <= items.size()
            && !items.contains(item)) {
            items.add(index, item);
            notifyDataSetChanged();
        }
    }

    public OptionItemInfo findItem(String ref) {
        if (items != null) {
            for (OptionItemInfo item : items) {
                // The first item of the option with this ref wins (the selector finds its options
                // by ref; an option's value may not be set yet).
                if (item.getRef().equals(ref)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same match rule as findItem, first match wins; -1 when absent or when the list is null.
     */
    public int indexOfItem(String ref) {
        if (items != null) {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                OptionItemInfo item = items.get(i);
                if (item.getRef().equals(ref)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void removeItem(OptionItemInfo item) {
        if (items != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        if (items != null) {
            // Without a list every position counts as enabled; otherwise a disabled item cannot be
            // picked.
            return !items.get(position).isDisabled();
        } else {
            return true;
        }
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder = null;
        // A fresh row gets its holder as tag; a recycled row whose tag is not a ViewHolder is
        // returned as it is, without binding.
        if (view == null) {
            viewHolder = new ViewHolder();
            view =
                LayoutInflater.from(context).inflate(
                    R.layout.app_select_dropdown_select_item, parent, false);
            viewHolder.text = (TextView) view.findViewById(R.id.select_item_text);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.select_item_container);
            view.setTag(viewHolder);
        } else {
            final Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        // Plain content is set first; applyDropDownTextStyle may replace it with a spanned copy.
        final OptionItemInfo item = items.get(position);
        if (viewHolder != null) {
            viewHolder.text.setText(item.getContent());
            viewHolder.text.setTextDirection(
                    item.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR
            );
            viewHolder.container.setLayoutDirection(
                    (item.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR)
            );
            applyDropDownPadding(viewHolder);
            // A null color clears the background so a recycled row does not keep the previous
            // item's color.
            String bgColor = item.getBackgroundColor();
            if (bgColor != null) {
                viewHolder.container.setBackgroundColor(QAResourceUtils.getColor(bgColor));
            } else {
                viewHolder.container.setBackgroundDrawable(null);
            }
            applyDropDownTextColor(viewHolder, item);
            applyDropDownTextSize(viewHolder, item);
            applyDropDownTextStyle(viewHolder, item);
            // Dims the text of disabled items, matching isEnabled.
            viewHolder.text.setEnabled(!item.isDisabled());
        }
        return view;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // The closed row inflates a layout of its own but looks up the container by the same
            // id as the drop-down row.
            view = LayoutInflater.from(context).inflate(1896677674, parent, false);
            viewHolder.text = (TextView) view.findViewById(1896483231);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.select_item_container);
            view.setTag(viewHolder);
        } else {
            final Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }
        final OptionItemInfo item = items.get(position);
        if (viewHolder != null) {
            viewHolder.text.setText(item.getContent());
            viewHolder.text.setTextDirection(
                    item.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR
            );
            viewHolder.container.setLayoutDirection(
                    (item.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR)
            );
            // Only adapter-wide values apply here; item color, size and font are ignored for the
            // selected row.
            applyItemPadding(viewHolder.container);
            applyItemTextColor(viewHolder.text);
            applyItemTextSize(viewHolder.text);
            applyItemTextStyle(viewHolder.text, item.getContent());
        }
        return view;
    }

    public void setPaddingEnabled(boolean enabled) {
        this.paddingEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * The array is kept, not copied, so the per-side setters below write into the caller's array.
     */
    public void setPadding(int[] padding) {
        this.padding = padding;
        notifyDataSetChanged();
    }

    /**
     * Index 3 is bottom, 0 left, 2 right and 1 top, matching the order of the padding field.
     */
    public void setPaddingBottom(int value) {
        this.padding[3] = value;
        notifyDataSetChanged();
    }

    public void setPaddingLeft(int value) {
        this.padding[0] = value;
        notifyDataSetChanged();
    }

    public void setPaddingRight(int value) {
        this.padding[2] = value;
        notifyDataSetChanged();
    }

    public void setPaddingTop(int value) {
        this.padding[1] = value;
        notifyDataSetChanged();
    }

    /**
     * Drop-down rows use only the left value, minus the text view's own left padding, so the text
     * starts at padding[0]: left 40 with text padding 16 gives container padding 24. The other
     * sides are always zero.
     */
    public final void applyDropDownPadding(ViewHolder holder) {
        if (paddingEnabled) {
            int left = padding[0];
            if (left != 0) {
                holder.container.setPadding(left - holder.text.getPaddingLeft(), 0, 0, 0);

            } else {
                holder.container.setPadding(0, 0, 0, 0);
            }

        } else {
            holder.container.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Unlike the padding and color setters, the style and font setters do not call
     * notifyDataSetChanged, so they show on the next redraw.
     */
    public void setStartStyle(String startStyle) {
        this.startStyle = startStyle;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setFallbackFont(String fallbackFont) {
        this.fallbackFont = fallbackFont;
    }

    public void setEndStyle(String endStyle) {
        this.endStyle = endStyle;
    }

    public void setMiddleStyle(String middleStyle) {
        this.middleStyle = middleStyle;
    }

    public final void applyItemPadding(LinearLayout container) {
        if (paddingEnabled) {
            container.setPadding(padding[0], padding[1], padding[2], padding[3]);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A color string that fails to parse is ignored and the text keeps its current color.
     */
    public final void applyItemTextColor(TextView text) {
        if (defaultColor != null) {
            try {
                text.setTextColor(QAResourceUtils.getColor(defaultColor));
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * Item size beats adapter size, both in pixels: item 0 with adapter 42 gives 42, and neither
     * positive leaves the size alone.
     */
    public final void applyDropDownTextSize(ViewHolder viewHolder, OptionItemInfo item) {
        float size = item.getSize();
        if (size > 0) {
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else if (textSize > 0) {
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public final void applyItemTextSize(TextView text) {
        if (textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * The item's color wins, then the default; a parse failure leaves the color unchanged.
     */
    public final void applyDropDownTextColor(ViewHolder holder, OptionItemInfo item) {
        final String color = item.getColor();
        try {
            if (color != null) {
                holder.text.setTextColor(QAResourceUtils.getColor(color));
            } else if (defaultColor != null) {
                holder.text.setTextColor(QAResourceUtils.getColor(defaultColor));
            }
        } catch (Exception e) {
            new StringBuilder().append("setDropDownItemTextColor ERROR:").append(e.toString());
        }
    }

    /**
     * Item values take the place of adapter ones: decoration from text decoration, weight from
     * font weight, style from font style. Only the font style falls back to the adapter's
     * endStyle; decoration and weight have no adapter fallback.
     */
    public final void applyDropDownTextStyle(ViewHolder viewHolder, OptionItemInfo item) {
        String start = item.getTextDecoration();
        Typeface dropdownTypeface = null;
        String dropdownFallbackFont = null;
        // An item typeface beats its font family name.
        if (item.getTypeface() != null) {
            dropdownTypeface = item.getTypeface();
        } else if (item.getFontFamily() != null) {
            dropdownFallbackFont = item.getFontFamily();
        }
        String middle = item.getFontWeight();
        String end = item.getFontStyle();
        String itemText = item.getContent();
        // Empty content keeps the plain text already set by getDropDownView.
        if (TextUtils.isEmpty(itemText)) {
            return;
        }
        SpannableString S = new SpannableString(itemText);
        try {
            CharacterStyle decoration = TextSpanFactory.createDecorationSpan(start);
            CharacterStyle weight = TextSpanFactory.createFontWeightSpan(middle);
            CharacterStyle style = TextSpanFactory.createFontStyleSpan(end);
            style = style != null ? style : TextSpanFactory.createFontStyleSpan(endStyle);
            if (decoration != null) {
                S.setSpan(decoration, 0, itemText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            S.setSpan(weight, 0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style != null) {
                S.setSpan(style, 0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (dropdownTypeface != null) {
                // TypefaceSpan accepts a Typeface only from Android P on; older systems use
                // FontTypefaceSpan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    S.setSpan(new TypefaceSpan(dropdownTypeface),
                            0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    S.setSpan(new FontTypefaceSpan(dropdownTypeface),
                            0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (dropdownFallbackFont != null) {
                S.setSpan(new TypefaceSpan(dropdownFallbackFont),
                    0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Any failure while building the spans leaves the plain text in place.
            viewHolder.text.setText(S);
        } catch (Exception e) {
            new StringBuilder().append("setDropDownItemTextStyle ERROR:").append(e.toString());
        }
    }

    /**
     * Same span order as the drop-down version, but with the adapter-wide start, middle and end
     * styles and the adapter typeface or fallback font.
     */
    public final void applyItemTextStyle(TextView text, String itemText) {
        if (itemText == null) {
            return;
        }

        SpannableString S = new SpannableString(itemText);
        try {
            CharacterStyle decoration = TextSpanFactory.createDecorationSpan(startStyle);
            CharacterStyle weight = TextSpanFactory.createFontWeightSpan(middleStyle);
            CharacterStyle style = TextSpanFactory.createFontStyleSpan(endStyle);
            if (decoration != null) {
                S.setSpan(decoration, 0, itemText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            S.setSpan(weight, 0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style != null) {
                S.setSpan(style, 0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (typeface != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    S.setSpan(new TypefaceSpan(typeface), 0, itemText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    S.setSpan(new FontTypefaceSpan(typeface),
                            0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (fallbackFont != null) {
                S.setSpan(new TypefaceSpan(fallbackFont), 0, itemText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(S);
        } catch (Exception e) {
           new StringBuilder().append("setSelectItemItemTextStyle error:").append(e.toString());
        }
    }

    /**
     * Affects the selected row and every drop-down row whose item has no color.
     */
    public void setDefaultColor(String color) {
        this.defaultColor = color;
        notifyDataSetChanged();
    }

    /**
     * Caches the text and container views so recycled rows skip the lookups.
     */
    public static class ViewHolder {

        public TextView text;
        public LinearLayout container;
    }
}
