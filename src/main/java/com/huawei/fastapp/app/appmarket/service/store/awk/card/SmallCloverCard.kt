/*
 * Shows one app icon card. bindCard has to run first so that it can find the icon view in the
 * given layout. setData then sets that view's content description to the bean's name and loads the
 * bean's icon into it in the background, with a placeholder shown until the image arrives.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.card

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean
import com.huawei.appgallery.imageloader.api.ImageBuilder
import com.huawei.appgallery.imageloader.impl.util.ImageUtils
import com.huawei.fastapp.R

class SmallCloverCard(context: Context) : BaseDistCard<ViewDataBinding>(context) {

    private var imageView:  ImageView? = null

    override fun bindCard(parent: View): BaseCard<*>? {
        setContainer(parent)
        imageView = parent.findViewById(R.id.app_icon)
        return this
    }

    override fun setData(data: CardBean) {
        super.setData(data)
        // Data that is not a BaseDistCardBean ends here, after the base class has handled it, so
        // the icon view keeps whatever it showed before.
        val itemBean = data as? BaseDistCardBean ?: return
        imageView?.contentDescription = itemBean.getName_()
        val builder = ImageBuilder.Builder()
            .setImageView(imageView)
            .setPlaceHolderResourceId(R.drawable.placeholder_base_app_icon)
            .build()
        ImageUtils.asyncLoadImage(itemBean.getIcon_(), builder)
    }
}
