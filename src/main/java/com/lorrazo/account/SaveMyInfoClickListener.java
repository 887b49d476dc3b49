/*
 * Saves the MyInfoActivity form only when something changed, comparing the name, password and
 * gender fields with the values the activity kept as originals.
 */
package com.lorrazo.account;

import android.view.View;
import android.widget.Toast;

final class SaveMyInfoClickListener implements View.OnClickListener {
    final MyInfoActivity activity;

    SaveMyInfoClickListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The no-change toast appears only when all three fields match; a single differing field
        // leads to saveMyInfo.
        if (this.activity.nameEdit.getText().toString().equals(this.activity.originalName) && 
            this.activity.passwordEdit.getText().toString().equals(this.activity.originalPassword) && 
            this.activity.genderText.getText().toString().equals(this.activity.originalGender)) {
            Toast.makeText(this.activity, "暂无信息修改，无需保存", Toast.LENGTH_SHORT).show();
        } else {
            MyInfoActivity.saveMyInfo(this.activity);
        }
    }
}
