/*
 * Handles taps in PhotoPicker's pick dialog: it dismisses the dialog, then starts the album picker
 * for item 0 or the camera for item 1.
 */
package com.lorrazo.weixun.photo;

import android.content.DialogInterface;

final class PickerDialogListener
        implements
            DialogInterface.OnClickListener
    {
        final PhotoPicker owner;

        PickerDialogListener(PhotoPicker owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            // Any other index does nothing; these cases must stay in step with the item array in
            // showPickDialog.
            switch (which)
            {
                case 0:   //从相册选择
                    owner.pickFromAlbum();
                    break;
                case 1:   //拍照
                    owner.takePhoto();
                    break;
            }
        }
}
