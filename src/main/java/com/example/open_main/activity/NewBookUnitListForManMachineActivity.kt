/*
 * A title-bar screen titled by its name extra, like NewBookUnitListActivity.
 */
package com.example.open_main.activity

class NewBookUnitListForManMachineActivity : TitleBarActivity() {
    override fun getScreenTitle() = intent.getStringExtra("name")
}
