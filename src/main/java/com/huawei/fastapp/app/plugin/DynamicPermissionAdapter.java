/*
 * Lists permission names in a list adapter, showing the fine-location permission as a row with
 * three radio options and every other permission as a row with a switch. Each row's text is a
 * string resource looked up through AppPermissionAdapter's permission-to-id map. Switch toggles go
 * to SwitchListener along with the permission behind that row. Radio selections and taps on the
 * option layouts are turned into an integer mode for ModeListener. Either listener may be left
 * unset, and its events are then dropped.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.ui.AppPermissionAdapter;
import com.huawei.fastapp.app.management.view.MultiLineRadioGroup;

import java.util.List;

public class DynamicPermissionAdapter extends BaseAdapter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOCATION = 1;
    private static final int VIEW_TYPE_OTHER = 2;
    public static final String ADAPTER_TAG = "DynamicPermissionAdapter";

    /**
     * May be null, and then getCount reports zero rows. Entries are read by position on every bind
     * and switch event, so the list must not shrink while rows are shown.
     */
    private List<String> permissions;
    private Context context;
    private ModeListener modeListener;
    private SwitchListener switchListener;

    public DynamicPermissionAdapter(Context context, List<String> permissions) {
        this.permissions = permissions;
        this.context = context;
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // ACCESS_FINE_LOCATION使用单独的视图类型展示
        if (permissions != null && "ACCESS_FINE_LOCATION".equals(permissions.get(position))) {
            return VIEW_TYPE_LOCATION;
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * The list reuses a recycled view only for a row of the same type, so a location layout is
     * never bound as a switch row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getCount() {
        return permissions != null ? permissions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (permissions != null && position < permissions.size()) ? permissions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        // Listeners are attached only when a view is first inflated; recycled views keep them and
        // are only rebound below.
        if (convertView == null) {
            if (type == VIEW_TYPE_LOCATION) {//地理位置信息和其他的显示形式有所不同
                convertView = LayoutInflater.from(context).inflate(R.layout.plugin_permission_location_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                if (viewHolder.radioGroup != null) {
                    viewHolder.radioGroup.setOnCheckedChangeListener(this);
                    // Each option layout can be clicked as a whole, and onClick maps it to its
                    // radio button.
                    viewHolder.radioGroup.findViewById(R.id.only_using_layout).setOnClickListener(this);
                    viewHolder.radioGroup.findViewById(R.id.always_allow_layout).setOnClickListener(this);
                    viewHolder.radioGroup.findViewById(R.id.forbidden_layout).setOnClickListener(this);
                }
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.plugin_permission_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                // Created once per inflated view, so it cannot capture position; instead it reads
                // the row index from the switch tag, which is refreshed on every bind.
                viewHolder.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Object rowTag = compoundButton.getTag();
                        if (switchListener != null && rowTag instanceof Integer) {
                            switchListener.onSwitchChanged(permissions.get((Integer) rowTag), b);
                        }
                    }
                });
            }
            convertView.setTag(viewHolder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view without a ViewHolder tag is returned unbound.
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }

        if (viewHolder != null) {
            String permissionName = permissions.get(position);
            // Every listed permission needs an entry in the map, since the value found there is
            // cast to Integer and unboxed for getString.
            String name = context.getString((Integer) AppPermissionAdapter.getPermissionIds().get(permissionName));
            viewHolder.permissionName.setText(name);
            if (viewHolder.switchControl != null) {
                viewHolder.switchControl.setTag(position);
            }
            // Row 0 restores the visibility its layout declared, which matters when a view that
            // showed a divider lower in the list is recycled into the top slot.
            if (position > 0) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(viewHolder.dividerDefaultVisibility);
            }
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (modeListener != null) {
            modeListener.onModeChanged(modeFromRadioId(checkedId));
        }
    }

    @Override
    public void onClick(View view) {
        // Zero marks a click outside the three option layouts, and such clicks are ignored.
        int resChecked = 0;
        switch (view.getId()) {
            case R.id.always_allow_layout:
                resChecked = R.id.radio_btn_always_allow;
                break;
            case R.id.only_using_layout:
                resChecked = R.id.radio_btn_only_using;
                break;
            case R.id.forbidden_layout:
                resChecked = R.id.radio_btn_forbidden;
                break;
            default:
                break;
        }
        // The parent is cast to MultiLineRadioGroup, so each option layout must be a direct child
        // of the group; the radio button is searched for inside the clicked layout.
        MultiLineRadioGroup parent = (MultiLineRadioGroup) view.getParent();
        if (parent != null && resChecked != 0) {
            RadioButton radioButton = view.findViewById(resChecked);
            parent.setCheckedButton(radioButton);
            if (modeListener != null) {
                modeListener.onModeChanged(modeFromRadioId(resChecked));
            }
        }
    }

    /**
     * For example, a tap on forbidden_layout checks radio_btn_forbidden, which falls to the
     * default case and reports mode 2; always allow gives 1 and only while using gives 3.
     */
    private int modeFromRadioId(int checkedId) {
        int res = 0;
        switch (checkedId) {
            case R.id.radio_btn_always_allow:
                res = 1;
                break;
            case R.id.radio_btn_only_using:
                res = 3;
                break;
            default:
                res = 2;
                break;
        }
        return res;
    }

    /**
     * The switch or the radio group may be null depending on which layout was inflated, but the
     * divider must exist because its visibility is read here.
     */
    private static class ViewHolder {
        private Switch switchControl;
        private TextView permissionName;
        private MultiLineRadioGroup radioGroup;
        private View divider;
        private int dividerDefaultVisibility;

        private ViewHolder(View view) {
            divider = view.findViewById(R.id.divider);
            // Captured before any bind changes it, so row 0 can restore it later.
            dividerDefaultVisibility = divider.getVisibility();
            permissionName = view.findViewById(R.id.permission_name);
            switchControl = view.findViewById(R.id.switch_control);
            radioGroup = view.findViewById(R.id.multi_line_radio_group);
        }
    }

    /**
     * 设置监听开关功能的接口类
     */
    public interface SwitchListener {
        /**
         * 当开关状态发生变化时，会回调这个方法
         *
         * @param permission 开关状态发生变化的权限文本
         * @param enabled    开关的最新状态
         */
        void onSwitchChanged(String permission, boolean enabled);
    }


    /**
     * 地理位置权限显示的radio button监听接口类
     */
    public interface ModeListener {
        /**
         * 当用户切换了地理权限的模式时，会回调这个方法
         */
        void onModeChanged(int mode);
    }
}
