/*
 * The callbacks a screen implements so PaperTypePresent can show loading, errors and the paper
 * type list.
 */
package com.example.open_main.view

import com.example.open_main.bean.DownLoadTypeBean

interface PaperTypeView {
    fun showLoding(msg: String)
    fun hideLoding()
    fun showerr(err: String)
    fun showDownLoadTypeList(data: DownLoadTypeBean)
}
