/*
 * Shows a loading state, fetches paper_type.json, then hides the loading state and passes the list
 * or the error message to the view. View calls are skipped while no view is attached, but the
 * fetch still runs.
 */
package com.example.open_main.presenter

import com.example.open_main.bean.DownLoadTypeBean
import com.example.open_main.util.Api
import com.example.open_main.view.PaperTypeView

class PaperTypePresent {
    private var view: PaperTypeView? = null

    fun attachView(view: PaperTypeView) {
        this.view = view
    }

    fun getDownLoadTypeList() {
        view?.showLoding("加载中")
        Api.get("paper_type.json", DownLoadTypeBean::class.java).subscribe({
            view?.hideLoding()
            view?.showDownLoadTypeList(it)
        }, {
            view?.hideLoding()
            view?.showerr(it.message ?: "")
        })
    }
}
