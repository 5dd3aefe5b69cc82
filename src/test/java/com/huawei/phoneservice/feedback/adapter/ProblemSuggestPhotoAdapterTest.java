package com.huawei.phoneservice.feedback.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback form's photo row: below the attachment limit (SdkProblemManager, 4) the last slot adds a photo;
 * taps on a photo and on its delete mark name the photo's position; a repeated tap is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemSuggestPhotoAdapterTest {
    private final List<String> calls = new ArrayList<>();

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void lastSlotAddsAndTapsNameThePhoto() {
        ProblemSuggestPhotoAdapter adapter = adapter(2);
        assertEquals(3, adapter.getCount());
        View add = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.img_photo).getVisibility());
        add.findViewById(R.id.img_add).performClick();
        add.findViewById(R.id.img_add).performClick();

        View second = adapter.getView(1, null, parent);
        second.findViewById(R.id.img_photo).performClick();
        second.findViewById(R.id.img_delete).performClick();
        assertEquals("[add, preview 1, delete 1]", calls.toString());
    }

    @Test
    public void atTheLimitEverySlotIsAPhoto() {
        ProblemSuggestPhotoAdapter adapter = adapter(4);
        assertEquals(4, adapter.getCount());
        View last = adapter.getView(3, null, parent);
        assertEquals(View.VISIBLE, last.findViewById(R.id.img_photo).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.img_add).getVisibility());
    }

    private ProblemSuggestPhotoAdapter adapter(int photos) {
        ProblemSuggestPhotoAdapter adapter = new ProblemSuggestPhotoAdapter(RuntimeEnvironment.getApplication());
        List<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            MediaItem item = new MediaItem();
            item.setFilePath("/sdcard/DCIM/" + i + ".jpg");
            items.add(item);
        }
        adapter.setPhotos(items);
        adapter.setListener(new ProblemSuggestPhotoAdapter.PhotoActionListener() {
            @Override
            public void onAddPhoto() {
                calls.add("add");
            }

            @Override
            public void onDelete(int position) {
                calls.add("delete " + position);
            }

            @Override
            public void onPreview(int position) {
                calls.add("preview " + position);
            }
        });
        return adapter;
    }
}
