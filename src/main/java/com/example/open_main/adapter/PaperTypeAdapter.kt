/*
 * A list adapter that puts each paper type's name into the type_name view of the row layout passed
 * to it.
 */
package com.example.open_main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.main.R
import com.example.open_main.bean.DownLoadTypeBean

class PaperTypeAdapter(layoutres: Int) : BaseQuickAdapter<DownLoadTypeBean.Data, BaseViewHolder>(layoutres) {
    override fun convert(holder: BaseViewHolder, item: DownLoadTypeBean.Data) {
        holder.setText(R.id.type_name, item.name)
    }
}
