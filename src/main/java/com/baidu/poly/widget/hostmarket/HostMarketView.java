/*
 * Shows one marketing row for a payment channel entry, with a title, a subtitle and an on/off
 * switch, and asks a listener to recompute the price when the switch flips. update stores the
 * entry, and if the entry arrives already selected it locks the row by hiding the switch;
 * refreshUI then fills in the texts and the subtitle color from the entry. A switch change writes
 * the new state into the entry before calling preButtonStatusChange. The callback's result either
 * keeps that state or flips the switch back with a toast, and the final state is then written into
 * the entry again.
 */
package com.baidu.poly.widget.hostmarket;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media.R;

import com.baidu.poly.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly.widget.PayChannelEntity;
import com.baidu.poly.widget.SwitchButton;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HostMarketView extends FrameLayout implements IMarketListener {

    public static final int TYPE = 1;
    private HostMarketListener mListener;

    private TextView mTitle;
    private TextView mSubtitle;
    private SwitchButton mSwitch;

    /**
     * Set by update when the entry arrives selected; while true the switch is hidden, so the user
     * cannot toggle it.
     */
    private boolean isLockState = false;
    private PayChannelEntity mHostMarketEntity;

    /**
     * Host callbacks: preButtonStatusChange gets the new state, the entry and a callback to call
     * with the price result, and onCalculatePriceEnd then receives that result.
     */
    public interface HostMarketListener {
        void preButtonStatusChange(boolean checked, PayChannelEntity entity,
                                   CalculatePriceCallBack calculatePriceCallBack);

        void onCalculatePriceEnd(CalculatePriceCallBack.Data data);
    }

    public HostMarketView(@NotNull Context context) {
        super(context);
        initView();
    }

    public HostMarketView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HostMarketView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Converts a fen amount to a two-decimal yuan string; for example 1234 gives "12.34" and 5
     * gives "0.05".
     */
    private String fenToYuan(long fen) {
        DecimalFormat df2 = new DecimalFormat("0.00");
        double yuan = (double) fen * 1d / 100d;
        return df2.format(yuan);
    }

    /**
     * Inflates the layout into this view and wires the switch so that each checked change starts a
     * price recalculation.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(1896677831, this, true);
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(1896483362);
        mSwitch = findViewById(1896483430);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                startCalculatePrice(isChecked);
            }
        });
    }

    private void refreshUI() {
        // With no entry the whole row is taken out of the layout.
        if (mHostMarketEntity == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTitle.setText(mHostMarketEntity.getDisplayName());
        mSubtitle.setText(mHostMarketEntity.getPayText());
        if (!TextUtils.isEmpty(mHostMarketEntity.getDisplayColor())) {
            // A color string that Color.parseColor rejects is ignored, and the subtitle keeps its
            // current color.
            try {
                int color = Color.parseColor(mHostMarketEntity.getDisplayColor());
                mSubtitle.setTextColor(color);
            } catch (Exception e) {
            }
        }
        if (isLockState) {
            mSwitch.setVisibility(INVISIBLE);
        } else {
            mSwitch.setVisibility(VISIBLE);
            // Only an isSelected value of 1 turns the switch on; any other value turns it off.
            if (mHostMarketEntity.getIsSelected() == 1) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
        }
    }

    private void startCalculatePrice(boolean isChecked) {
        // Without a listener nothing is recorded, so the entry's selected flag stays unchanged.
        if (mListener == null) {
            return;
        }
        // Records the switch state in the entry first, so the listener receives an entry that
        // already reflects the requested state.
        mHostMarketEntity.setIsSelected(mSwitch.isChecked() ? 1 : 0);
        mListener.preButtonStatusChange(isChecked, mHostMarketEntity, new CalculatePriceCallBack() {
            @Override
            public void onResult(Data data) {
                mListener.onCalculatePriceEnd(data);
                // The host is told the result first, even when it is null; a null result leaves
                // both the switch and the entry as they are.
                if (data == null) {
                    return;
                }
                // A nonzero status means the change was refused: toggleNoEvent flips the switch
                // back and a short toast shows a message from resources.
                if (data.statusCode != 0) {
                    mSwitch.toggleNoEvent();
                    String failTips =
                            getResources().getString(1897006199);
                    Toast.makeText(getContext(), failTips, Toast.LENGTH_SHORT).show();
                }
                // Re-reads the switch so the entry matches what is now shown, whether the change
                // was kept or reverted.
                mHostMarketEntity.setIsSelected(mSwitch.isChecked() ? 1 : 0);
            }
        });
    }

    @Override
    public void setListener(HostMarketListener listener) {
        mListener = listener;
    }

    @Override
    public void update(PayChannelEntity entity) {
        // A null entry clears the stored one and hides the row, and the lock flag keeps its
        // previous value.
        mHostMarketEntity = entity;
        if (entity != null) {
            isLockState = entity.getIsSelected() == 1;
        }
        refreshUI();
    }
}
