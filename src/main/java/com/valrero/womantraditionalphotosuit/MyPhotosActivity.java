/*
 * Shows the JPEG photos saved in GlobalData.IMAGE_PATH as a three-column grid and lets the user
 * delete all of them. Each onResume reloads ads if needed and calls initViewAction. Once storage
 * permission is held, that method creates the folder if it is missing and lists it, then
 * getAllphotos refills the shared GlobalData.saveList with sorted .jpeg paths, toggles the
 * empty-state image and rebuilds the grid over that list. If the launching intent has is_saved set
 * to "true", building the grid instead finishes this screen and opens ViewSaveImagesActivity. The
 * back button goes to HomeActivity.
 */
package com.valrero.womantraditionalphotosuit;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrero.womantraditionalphotosuit.adapter.SaveImageAdapter;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.NetworkManager;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyPhotosActivity extends AppCompatActivity {

    private  static final String TAG = MyPhotosActivity.class.getSimpleName();
    /**
     * Filled in step with FileNameStrings: index i holds the path of listFile[i], and
     * FileNameStrings[i] holds its name.
     */
    private String FilePathStrings[];
    private String FileNameStrings[];
    private File[] listFile;
    private ImageView iv_all_remove,iv_nophoto;
    private RecyclerView rv_gallery;
    private RecyclerView.LayoutManager mLayoutManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Declared as CustomRecyclerViewAdapter but assigned a SaveImageAdapter, and rebuilt on every
     * load.
     */
    private CustomRecyclerViewAdapter adapter;
    private static final int BGIMAGE_REQUEST = 101;
    private AdView mAdView;
    // Closing the storage prompt resumes this screen, which checks again; it is asked only once.
    private boolean isPermissionAsked;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_photos);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Only binds views here; loading happens in onResume, so the grid refreshes each time the
        // screen comes back.
        initView();
    }

    private void initView() {
        rv_gallery=(RecyclerView)findViewById(R.id.rv_gallery);
        iv_nophoto=(ImageView)findViewById(R.id.iv_nophoto);
        iv_all_remove=(ImageView)findViewById(R.id.iv_all_remove);
        mAdView= (AdView)findViewById(R.id.adView);
    }

    private void initViewAction() {
        try {
            if (checkPermission()){

                File folder = new File(GlobalData.IMAGE_PATH);

                if (!folder.exists()) {
                    System.out.print("No Folder");
                    // mkdir creates only the last path segment. If a parent is missing,
                    // isDirectory below is false, the arrays stay unfilled, and getAllphotos shows
                    // the empty state.
                    folder.mkdir();
                    System.out.print("Folder created");
                }

                if (folder.isDirectory()) {
                    listFile = folder.listFiles();

                    FilePathStrings = new String[listFile.length];
                    FileNameStrings = new String[listFile.length];

                    for (int i = 0; i < listFile.length; i++) {
                        FilePathStrings[i] = listFile[i].getAbsolutePath();
                        FileNameStrings[i] = listFile[i].getName();
                        Log.e(TAG, "FilePathStrings : "+i+" :- > "+ FilePathStrings[i]);
                        Log.e(TAG, "FileNameStrings : "+i+" :- > "+ FileNameStrings[i]);
                    }
                }

                // getAllphotos does its own listing and filtering; it does not read the arrays
                // built above.
                getAllphotos(GlobalData.IMAGE_PATH);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Only the banner's visibility depends on connectivity; the request below is built and
            // loaded in both cases.
            if (NetworkManager.hasInternetConnected(this)) {
                mAdView.setVisibility(View.VISIBLE);
            }else {
                mAdView.setVisibility(View.GONE);
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                    .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("7D0FE61A94818954928E504866261BC6")
                    .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                    .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                    .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                    .addTestDevice("53777978C8AF45B62CC9C56428360DE1")
                    .addTestDevice("790037035108AEA31323422EBA149D03")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .addTestDevice("3735E39EA909DBB4176051503E346951")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .addTestDevice("5399DE541F241FA9B12FCEC8555D2C76")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData.isInForeGround=true;
        Log.e("Start onResume","Called");

        if (!ManRidePhotoSuitApplication.getInstance().isLoaded()) {
            ManRidePhotoSuitApplication.getInstance().LoadAds();
        }
        // Runs on every resume, including when the screen returns after the permission prompt
        // closes.
        initViewAction();
    }

    /**
     * Returns true unless both WRITE and READ storage are denied. When both are denied, it
     * requests both with request code 0 (at most once, per isPermissionAsked) and returns false.
     */
    private boolean checkPermission() {
        boolean isPermition = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                &&  ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionAsked) {
                isPermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        } else {
            isPermition = true;
        }
        return isPermition;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GlobalData.isInForeGround=false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalData.isInForeGround=false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Index 0 is write and index 1 is read, matching the order of the array passed in
        // checkPermission. Both must be granted to load the photos; otherwise a toast is shown.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            initViewAction();

        } else {
            Toast.makeText(this, "Accept all permission for used by app.", Toast.LENGTH_SHORT).show();
        }
    }
    public void onClickFabNext(View view){
        finish();
    }

    public void onClickCloseGallery(View v){
        finish();
    }

    /**
     * Keeps files whose text after the last dot equals "jpeg" in any case. For example,
     * "/x/IMG_1.jpeg" splits into ["/x/IMG_1", "jpeg"] and is kept, while "/x/a.jpg" is dropped.
     */
    public ArrayList<File> getAllphotos(String filepath)
    {
        ArrayList<File> photoPath=new ArrayList<File>();
        String savefile="";
        try{
            // Cleared first so that repeated resumes do not append the same paths again.
            GlobalData.saveList.clear();
            // savedfilepath is read only to log when a listed file matches it.
            if(getIntent().hasExtra("savedfilepath")){
                savefile=getIntent().getExtras().getString("savedfilepath");
                Log.e(TAG,"savefile : -"+savefile);
            }
            int index=0;
            File yourDir = new File(filepath);
            if (yourDir.listFiles() != null) {
                for (File f : yourDir.listFiles()) {
                    String mas[]=f.toString().split("\\.");

                    if(mas[mas.length-1].equalsIgnoreCase("jpeg")){
                        photoPath.add(f);
                        if(savefile.equals(f.getAbsolutePath())&&(getIntent().getExtras().getString("is_saved").equals("true"))){
                            Log.e(TAG,"File path  : "+f.getAbsolutePath());
                        }
                        index++;
                        GlobalData.saveList.add(f.getAbsolutePath());
                    }
                }
                // Reverse lexicographic order of full paths. For example, ".../IMG_2.jpeg" comes
                // before ".../IMG_10.jpeg" because '2' sorts after '1'.
                Collections.sort(GlobalData.saveList, Collections.<String>reverseOrder());
                // Resets the selected gallery position to the first item whenever the folder could
                // be listed.
                GlobalData.selectGalleryImgPos=0;
            }
            // With no photos, the delete-all icon is dimmed to half opacity and the empty-state
            // image replaces the grid.
            if(GlobalData.saveList.size()==0) {
                findViewById(R.id.iv_all_remove).setAlpha(0.5f);
                iv_nophoto.setVisibility(View.VISIBLE);
                rv_gallery.setVisibility(View.GONE);
            }else {
                findViewById(R.id.iv_all_remove).setAlpha(1f);
                iv_nophoto.setVisibility(View.GONE);
                rv_gallery.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // In finally, so the grid is rebuilt from saveList as it stands even after an
            // exception.
            getLayoutManagerRequest();
        }

        return photoPath;
    }

    public void deleteGalleryPhoto(View view){
        try {
            // Only shows the dialog when there is something to delete; otherwise the tap does
            // nothing.
            if (GlobalData.saveList.size()>0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(getResources().getString(R.string.msg_delete_all));
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        try {
                            // Deletes each listed path that still exists. It then clears saveList,
                            // which is the same list the adapter holds, so notifyDataSetChanged
                            // empties the grid.
                            for (int i = 0; i < GlobalData.saveList.size(); i++) {
                                File file = new File(GlobalData.saveList.get(i));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            GlobalData.saveList.clear();
                            adapter.notifyDataSetChanged();
                            iv_nophoto.setVisibility(View.VISIBLE);
                            iv_all_remove.setAlpha(0.5f);
                            iv_all_remove.setEnabled(false);
                            rv_gallery.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getLayoutManagerRequest() {
        setGridLayoutManager();
        setAdapter();
    }

    private void setGridLayoutManager() {
        try {
            rv_gallery.setHasFixedSize(true);
            // Three columns per row.
            mLayoutManager = new GridLayoutManager(this, 3);
            rv_gallery.setLayoutManager(mLayoutManager);
            adapter=new SaveImageAdapter(this, GlobalData.saveList);

            // Runs on every grid rebuild. When the launching intent says "true", this screen
            // finishes and opens ViewSaveImagesActivity with is_saved set to "false".
            if (getIntent().hasExtra("is_saved")) {
                if(getIntent().getExtras().getString("is_saved").equals("true")) {
                    Log.e(TAG,"is_saved ==================================================>");
                    Intent subMenuIntent = new Intent(this, ViewSaveImagesActivity.class);
                    subMenuIntent.putExtra("is_saved", "false");
                    finish();
                    startActivity(subMenuIntent);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; HomeActivity is then started in its place.
        super.onBackPressed();
        Intent subMenuIntent = new Intent(this, HomeActivity.class);
        finish();
        startActivity(subMenuIntent);

    }

    private void setAdapter() {
        rv_gallery.setAdapter(adapter);
    }

}
