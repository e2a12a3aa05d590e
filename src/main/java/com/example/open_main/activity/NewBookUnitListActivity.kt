/*
 * A title-bar screen titled by its name extra.
 */
package com.example.open_main.activity

class NewBookUnitListActivity : TitleBarActivity() {
    override fun getScreenTitle() = intent.getStringExtra("name")
}
