/*
 * Binds one image slot inside a container: it finds the image and promotion-tag views, then shows
 * a BannerV9CardBean's name as the content description, its landscape icon, and its ad tag text.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.card

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard
import com.huawei.fastapp.ImageLoader
import com.huawei.fastapp.R
import com.huawei.fastapp.app.card.bean.BannerV9CardBean

class TwoLeafGrassLandscapeSingleItemCard(context: Context) : BaseDistCard<ViewDataBinding>(context) {

    private var imageView: ImageView? = null
    private var promotionSign: TextView? = null

    override fun bindCard(view: View): BaseCard<*>? {
        setContainer(view)
        // Both lookups are nullable, and a missing id makes the later ?. calls skip that view.
        imageView = view.findViewById(R.id.imageView)
        promotionSign = view.findViewById(R.id.promotion_sign)
        return this
    }

    override fun setCardData(baseCardBean: BaseCardBean?) {
        (baseCardBean as? BannerV9CardBean)?.let{bean->
            this.bean = bean
            imageView?.contentDescription = bean.name_
            ImageLoader.loadImage(imageView, bean.landscapeIcon_, "image_default_icon")
            setTagInfoText(promotionSign, (baseCardBean as BannerV9CardBean).adTagInfo_)
        }
    }
}
