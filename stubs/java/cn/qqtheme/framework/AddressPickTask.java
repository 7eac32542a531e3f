// Stand-in for the picker library's AddressPickTask (not served): loads assets/city.json, then offers province and city as plain list dialogs.
package cn.qqtheme.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    public interface Callback {
        /** A province and city were picked; the county is null when counties are hidden. */
        void a(Province province, City city, County county);

        /** The address data could not be loaded. */
        void a();

        /** The picker was closed without a pick. */
        void b();
    }

    private static ArrayList<Province> data = new ArrayList<>();

    private final Activity activity;
    private Callback callback;
    private boolean hideProvince;
    private boolean hideCounty;
    private String selectedProvince = "";
    private String selectedCity = "";

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    /** The address data loaded last (empty before the first load). */
    public static ArrayList<Province> a() {
        return data;
    }

    public void a(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void b(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void a(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... names) {
        if (names.length > 0 && names[0] != null) {
            selectedProvince = names[0];
        }
        if (names.length > 1 && names[1] != null) {
            selectedCity = names[1];
        }
        try (Reader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only stores the loaded data, and the picker opens on a later call of a(int), whereas the
     * library's task shows its address picker as soon as loading ends.
     */
    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        if (provinces == null || provinces.isEmpty()) {
            if (callback != null) {
                callback.a();
            }
            return;
        }
        data = provinces;
    }

    /** Shows the picker: the province first (unless hidden), then its cities. */
    public void a(int color) {
        if (data.isEmpty()) {
            return;
        }
        if (hideProvince) {
            pickCity(data.get(0));
            return;
        }
        String[] names = new String[data.size()];
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = data.get(i).getAreaName();
            if (names[i].equals(selectedProvince)) {
                checked = i;
            }
        }
        show(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickCity(data.get(which));
            }
        });
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        String[] names = new String[cities.size()];
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
            if (names[i].equals(selectedCity)) {
                checked = i;
            }
        }
        show(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                City city = cities.get(which);
                // No county can be chosen here: the city's first county is passed on, where the
                // library's picker offers the counties as a third column.
                County county = hideCounty || city.getCounties().isEmpty() ? null : city.getCounties().get(0);
                selectedProvince = province.getAreaName();
                selectedCity = city.getAreaName();
                if (callback != null) {
                    callback.a(province, city, county);
                }
            }
        });
    }

    private void show(String[] names, int checked, final DialogInterface.OnClickListener onPick) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPick.onClick(dialog, which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.b();
                        }
                    }
                })
                .show();
    }
}
