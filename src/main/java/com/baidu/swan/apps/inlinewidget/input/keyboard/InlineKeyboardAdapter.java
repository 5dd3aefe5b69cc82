/*
 * Supplies the cells of an inline numeric keyboard grid from a key-label array; each item is its
 * label and each item id is its position. getView inflates an image layout for the delete position
 * and a text layout for every other position. It caches the looked-up child in a holder stored as
 * the view's tag, and sets the text label each time it is called.
 */
package com.baidu.swan.apps.inlinewidget.input.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.R;

/**
 * Inline Widget's keyboard adapter.
 */
public class InlineKeyboardAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mKeyList;
    /**
     * Positions with special handling. Index 9 is the bottom-left key, whose label may be empty.
     * Index 11 is the delete key, drawn as an image. These match the indices
     * InlineKeyboardPopupWindow uses when it fills the array and handles clicks.
     */
    private static final int INDEX_X_KEY = 9;
    private static final int INDEX_DELETE_KEY = 11;

    public InlineKeyboardAdapter(Context context, @NonNull String[] keyList) {
        mContext = context;
        mKeyList = keyList;
    }

    @Override
    public int getCount() {
        return mKeyList.length;
    }

    @Override
    public Object getItem(int position) {
        return mKeyList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object tag;
        // A cell is inflated only when the grid offers no view to reuse. The layout depends on the
        // position at inflation time, so a reused view keeps whichever layout and holder it was
        // first created with.
        if (convertView == null) {
            //delete key do not use the same view with other keys.
            if (position == INDEX_DELETE_KEY) {
                convertView = View.inflate(mContext, R.layout.aiapp_inline_keyboard_img_key_layout, null);
                ImgViewHolder imgViewHolder = new ImgViewHolder();
                imgViewHolder.mDeleteKeyImageView = convertView.findViewById(R.id.delete_key);
                tag = imgViewHolder;
            } else {
                convertView = View.inflate(mContext, R.layout.aiapp_inline_keyboard_key_layout, null);
                TextViewHolder textViewHolder = new TextViewHolder();
                textViewHolder.mKeyboardTextView = convertView.findViewById(R.id.item_key);
                tag = textViewHolder;

                if (position == INDEX_X_KEY) {
                    //when idcard's number keyboard,set background for 'X' key and Math keyboard item.
                    if (TextUtils.isEmpty(mKeyList[INDEX_X_KEY])) {
                        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.aiapp_inline_white));
                    } else {
                        convertView.setBackgroundResource(R.drawable.aiapp_inline_keyboard_item_selector);
                    }
                }
            }
            // Keeping the holder in the tag lets a reused view be rebound without calling
            // findViewById again.
            convertView.setTag(tag);
        } else {
            tag = convertView.getTag();
        }

        // The delete cell shows the image from its layout and is never given text. The instanceof
        // check skips any reused view whose tag is not a text holder.
        if (position != INDEX_DELETE_KEY) {
            if (tag instanceof TextViewHolder) {
                TextViewHolder textViewHolder = (TextViewHolder) tag;
                textViewHolder.mKeyboardTextView.setText(mKeyList[position]);
            }
        }

        return convertView;
    }

    /**
     * The private constructors mean holders are created only inside this adapter, where each
     * caches the single child view looked up from its layout.
     */
    public static final class TextViewHolder {
        private TextView mKeyboardTextView;

        private TextViewHolder() {
        }
    }

    public static final class ImgViewHolder {
        private ImageView mDeleteKeyImageView;

        private ImgViewHolder() {
        }
    }
}
