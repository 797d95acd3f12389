/*
 * Launch screen. Without a stored email it opens sign-in and stops. Otherwise it sets up the
 * drawer, requests the user and the settings with callbacks that hold this activity, and starts
 * the picture scan service once permission is granted. It also adds the home fragment on first
 * creation. Drawer entries carry string resource ids, and openDrawerItem maps each id to a page.
 * Every page is pushed onto the back stack over the home fragment, so popping the whole stack
 * returns home.
 */
package in.bralenex.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.adapter.DrawerAdapter;
import in.bralenex.app.adapter.DrawerItem;
import in.bralenex.app.dialogs.OkCancelDialog;
import in.bralenex.app.fragment.FragmentAccount;
import in.bralenex.app.fragment.FragmentContactUs;
import in.bralenex.app.fragment.FragmentFAB;
import in.bralenex.app.fragment.FragmentInfo;
import in.bralenex.app.fragment.FragmentOrderedBooks;
import in.bralenex.app.fragment.FragmentSavedBooks;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.PictureScanService;
import in.bralenex.app.service.callback.SettingsLoaderCallBack;
import in.bralenex.app.service.callback.UserLoaderCallBack;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: sends a user without a saved account to sign-in; otherwise loads the user and the
 * settings and hosts the home screen and the drawer's pages.
 */
public class MainActivity extends BaseActivity {

    /**
     * Stays null when onCreate leaves early for sign-in, which is why onBackPressed checks it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Also null in that early case; onResume checks it before rebuilding the list.
     */
    private DrawerAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = UserSession.getInstance().getUserEmail();
        // Returning right after finish skips the layout, drawer, API calls and service start.
        if (email == null) {
            startActivity(new Intent(this, ActivityLogin.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        ListView drawerList = findViewById(R.id.drawerList);
        // Starts empty; onResume fills it.
        drawerAdapter = new DrawerAdapter(this, R.layout.drawer_item, new ArrayList<DrawerItem>());
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            // The entry's title resource id is what identifies the chosen page.
            openDrawerItem(drawerAdapter.getItem(position).getTitle());
        });

        // Both callbacks are given this activity.
        getAPI().getUser(email, new UserLoaderCallBack(this));
        getAPI().getSettings(new SettingsLoaderCallBack(this));
        // The scan reads the gallery, so it waits until the permission has been given.
        if (!PictureScanService.Companion.isRunning() && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Started only if it is not already running, so reopening the screen does not start a
            // second scan.
            startService(new Intent(this, PictureScanService.class));
        }
        // After recreation the fragment manager restores the home fragment, so it is added only
        // once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentFAB()).commit();
        }
    }

    /**
     * The saved book entry is listed only while a saved selection exists, so the list is rebuilt
     * each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (drawerAdapter != null) {
            drawerAdapter.clear();
            drawerAdapter.addAll(getDrawerItems());
        }
    }

    private List<DrawerItem> getDrawerItems() {
        List<DrawerItem> items = new ArrayList<>();
        items.add(new DrawerItem(R.string.drawer_home));
        // The saved-book entry is listed only while a saved selection holds at least one image.
        if (ImageList.getSavedSelectedImagesSize() > 0) {
            items.add(new DrawerItem(R.string.title_saved_book));
        }
        items.add(new DrawerItem(R.string.title_fragment_ordered_books));
        items.add(new DrawerItem(R.string.title_fragment_select_product));
        items.add(new DrawerItem(R.string.title_account));
        items.add(new DrawerItem(R.string.title_contact));
        items.add(new DrawerItem(R.string.title_about));
        items.add(new DrawerItem(R.string.title_return));
        items.add(new DrawerItem(R.string.title_shipping));
        items.add(new DrawerItem(R.string.title_privacy_policy));
        items.add(new DrawerItem(R.string.title_terms));
        return items;
    }

    private void openDrawerItem(int title) {
        if (title == R.string.drawer_home) {
            // Pops every page, leaving the home fragment that onCreate added outside the back
            // stack.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (title == R.string.title_fragment_select_product) {
            // Ordering opens a separate activity rather than a page in the container.
            startActivity(new Intent(this, ActivityOrderBook.class));
        } else if (title == R.string.title_saved_book) {
            showFragment(FragmentSavedBooks.newInstance());
        } else if (title == R.string.title_fragment_ordered_books) {
            showFragment(FragmentOrderedBooks.newInstance());
        } else if (title == R.string.title_account) {
            showFragment(FragmentAccount.newInstance());
        } else if (title == R.string.title_contact) {
            showFragment(FragmentContactUs.newInstance());
        } else {
            // About, returns, shipping, privacy policy and terms are info pages named by their title.
            showFragment(FragmentInfo.newInstance(getString(title)));
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up affordance appears once a page covers home, but pressing it opens the drawer
            // in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button always opens the drawer, whatever page is showing.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it pops a page or leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After confirmation every stored preference and the API credentials are cleared, and
     * sign-in opens in place of this screen.
     */
    public void logOut() {
        OkCancelDialog.newInstance(new OkCancelDialog.OkCancelDialogCallback() {
            @Override
            public void onConfirmed() {
                // The account page stores its thresholds when it closes, so it closes before the clearing.
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The remaining steps clear the stored preferences, the image-check flag and the
                // API credentials before sign-in opens.
                PrefUtils.reset();
                UserSession.getInstance().setSkipImageCheckEnabled(null);
                APIService.getInstance().reset();
                startActivity(new Intent(MainActivity.this, ActivityLogin.class));
                finish();
            }

            @Override
            public void onCancelled() {
            }
        }, getString(R.string.logout_title), getString(R.string.logout_message))
                .show(getSupportFragmentManager(), "logout");
    }
}
