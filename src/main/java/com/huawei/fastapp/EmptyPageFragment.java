/*
 * Shows an empty-state page whose text and image resource ids come from the arguments set by
 * newInstance. onCreateView inflates the layout, pads its content view, then applies both ids to
 * the text and image views.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public class EmptyPageFragment extends BaseFragment2 {

    public static final String TAG = "FragEmptyPage";

    /**
     * Stores both ids under the keys onCreateView reads back; they are not checked here.
     */
    public static EmptyPageFragment newInstance(int showTextResId ,int showImageResId) {
        Bundle args = new Bundle();
        args.putInt("key_text", showTextResId);
        args.putInt("key_image", showImageResId);
        EmptyPageFragment fragment = new EmptyPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void applyPadding(View rootView){
        View contentView = rootView.findViewById(R.id.empty_content);
        ScreenUiHelper.setViewLayoutPadding(contentView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_empty_page, container, false);
        applyPadding(rootView);

        ImageView imgEmpty = (ImageView) rootView.findViewById(R.id.img_empty);
        TextView textEmpty = (TextView) rootView.findViewById(R.id.text_empty);

        Bundle args = getArguments();
        if (args != null) {
            try {
                // A missing key reads as 0. Any exception is swallowed, and because the text is
                // set first, a failure there also leaves the image unset.
                int textResId = args.getInt("key_text");
                textEmpty.setText(textResId);
                int imageResId = args.getInt("key_image");
                imgEmpty.setImageResource(imageResId);
            } catch (Exception e) {
            }
        }

        return rootView;
    }

}
