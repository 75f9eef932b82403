// Stand-in for the gallery picker library (cn.finalteam.rxgalleryfinal), which is not served: it
// opens the device's own image picker and hands back the chosen images, copied to readable local
// files, at most the count asked for.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

public class GalleryPicker extends Fragment {

    public interface Callback {
        void onPicked(List<MediaBean> images);
    }

    private static final int REQUEST_PICK = 7301;
    private int max;
    private Callback callback;

    public static void pick(Activity activity, int max, Callback callback) {
        GalleryPicker fragment = new GalleryPicker();
        fragment.max = max;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "gallery_picker").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragmentManager().beginTransaction().remove(this).commit();
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<MediaBean> images = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
            File file = new File(getActivity().getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                images.add(new MediaBean(file.getPath(), file.getPath()));
            } catch (IOException e) {
                file.delete();
            }
        }
        if (!images.isEmpty()) {
            callback.onPicked(images);
        }
    }
}
