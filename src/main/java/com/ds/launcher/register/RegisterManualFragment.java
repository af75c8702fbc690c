/*
 * Runs a manual device-binding form: the user enters an account, password, store number and device
 * name, and picks a position from a spinner, while a city label is filled from a weather lookup.
 * Each edit of the account field fetches that account's store positions into the spinner, and
 * replies for an account that is no longer typed are dropped. Submitting validates the form, then
 * sends a register request behind a loading dialog. On success it saves the company name and city
 * and opens the home screen; otherwise it shows a message chosen by error code. The spinner's
 * selection listener writes the `location` field, which validation and the request both read.
 */
package com.ds.launcher.register;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.StorePosition;
import com.ds.net.resultbean.ResultBean;
import com.ds.util.LauncherUtils;
import com.ds.util.SpUtils;
import com.ds.util.device.ChannelBase;
import com.ds.widget.weather.WeatherFetcher;

import app.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterManualFragment extends Fragment {


    private TextView cityView;

    private EditText userNameEdit;

    private EditText passwordEdit;

    private EditText storeEdit;

    private EditText deviceNameEdit;

    private Spinner locationSpinner;

    private TextView manualTextView;

    /**
     * Host activity, cast in onCreate; it supplies the loading dialog, the toast context and the
     * UI thread for network callbacks.
     */
    private RegisterActivityNew registerActivity;

    /**
     * Value, not display name, of the chosen spinner row; it is written only by the listener set
     * in setStoreOptions and stays null until that listener fires.
     */
    private String location;





    /**
     * Checks fields in screen order and stops at the first empty one, marking or focusing it, so
     * only one error shows at a time; all values are trimmed, so whitespace-only input counts as
     * empty.
     */
    private boolean isInputValid() {
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String deviceName = deviceNameEdit.getText().toString().trim();
        String storeNo = storeEdit.getText().toString().trim();
        String devicePlace = cityView.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            userNameEdit.setError(getString(R.string.enter_account_hint));
            userNameEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.enter_pwd_hint));
            passwordEdit.requestFocus();
            return false;
        }
        if(TextUtils.isEmpty(storeNo)) {
            storeEdit.setError(getString(R.string.enter_store_hint));
            storeEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceNameEdit.setError(getString(R.string.enter_name_hint));
            deviceNameEdit.requestFocus();
            return false;
        }
        // Position is checked through the field rather than a view, and a missing one is reported
        // by toast and by opening the spinner, since a spinner has no error text.
        if (TextUtils.isEmpty(location)) {
            Toast.makeText(registerActivity,getString(R.string.enter_device_place_hint),Toast.LENGTH_LONG).show();
            locationSpinner.performClick();
            return false;
        }
        return true;
    }


    private void submitBinding() {
        if (!isInputValid()) {
            return;
        }

        // Values are read again after validation; the trimmed text matches what isInputValid
        // checked.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String deviceName = deviceNameEdit.getText().toString().trim();
        String storeNo = storeEdit.getText().toString().trim();
        String city = cityView.getText().toString().trim();
        // The city label may show a placeholder (error or loading text); that is turned into an
        // empty string so a placeholder is never stored as the city.
        if (city.equals(getString(R.string.location_error_please_chose)) || city.equals(getString(R.string.location_loading))) city = "";
        String deviceId = ChannelBase.getDeviceId();
        // Effectively final copy so the anonymous callback can capture the cleaned city; the city
        // is not part of the request and is only saved locally on success.
        String finalCity = city;
        Call<ResultBean> call = RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class).register(userName, password, deviceId, deviceName, location,storeNo);

        LauncherUtils.hideKeyboard(registerActivity);
        // The dialog is shown before the call is queued, and each of the three callback paths
        // below dismisses it on the UI thread.
        registerActivity.getLoadingDialog().show();
        registerActivity.getLoadingDialog().setMessage("\u8bf7\u7a0d\u5019...");

        call.enqueue(new RetrofitManager.ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call,
                                  Throwable t) {
                super.onFailure(call, t);
                // Callbacks may arrive off the main thread, so dialog and toast work is posted to
                // the activity's UI thread.
                registerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerActivity.getLoadingDialog().dismiss();
                        Toast.makeText(registerActivity, R.string.network_error, Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void handleFailure(Response<ResultBean> response) {
                super.handleFailure(response);
                registerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerActivity.getLoadingDialog().dismiss();
                                // HTTP-level failure: the status code is appended to the prefix
                                // text, e.g. a 500 reply shows the prefix followed by "500".
                                Toast.makeText(registerActivity,getString(R.string.error_bind_error_code)+
                                        response.code(), Toast.LENGTH_LONG).show();

                    }
                });

            }

            @Override
            public void onSuccess(Response<ResultBean> response) {

                ResultBean bean = response.body();

                registerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerActivity.getLoadingDialog().dismiss();
                        // Result 1 means bound; any other value is explained by the error code
                        // below.
                        if (bean.getResult() == 1) {

                            // The account name is stored as the company name, and the city goes
                            // under the weather fetcher's key so later weather lookups can use it.
                            SpUtils.putValue("file_device_info", "company_name", userName);
                            SpUtils.putValue("config_file", WeatherFetcher.cityKey, finalCity);

                            // The success toast is skipped on the channel this check identifies;
                            // navigation to the home screen happens either way.
                            if (!ChannelBase.isDangbeiChannel()) {
                                Toast.makeText(MyApplication.getInstance(), R.string.bind_success, Toast.LENGTH_LONG).show();
                            }

                            Intent intent = new Intent(registerActivity, HomeActivity.class);
                            startActivity(intent);
                            // Finishing the registration activity keeps the form out of the back
                            // stack after a successful bind.
                            registerActivity.finish();
                        } else {
                            // Known codes 0–3 and 601–605 each map to a fixed message; any other
                            // code falls to the default, which shows the server's own message
                            // after the prefix.
                            switch (bean.getErrorcode()) {
                                case 0:
                                    Toast.makeText(registerActivity, R.string.bind_error_user_or_pwd, Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    Toast.makeText(registerActivity, R.string.bind_error_company_no_this_device, Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(registerActivity, R.string.bind_error_server_error, Toast.LENGTH_LONG).show();
                                    break;
                                case 3:
                                    Toast.makeText(registerActivity, R.string.bind_error_wrong_params, Toast.LENGTH_LONG).show();
                                    break;
                                case 601:
                                    Toast.makeText(registerActivity, R.string.bind_error_shop_num, Toast.LENGTH_LONG).show();
                                    break;
                                case 602:
                                    Toast.makeText(registerActivity, R.string.bind_error_device_position, Toast.LENGTH_LONG).show();
                                    break;
                                case 603:
                                    Toast.makeText(registerActivity, R.string.bind_error_noncompliance_device_position, Toast.LENGTH_LONG).show();
                                    break;
                                case 604:
                                    Toast.makeText(registerActivity, R.string.bind_error_another_company, Toast.LENGTH_LONG).show();
                                    break;
                                case 605:
                                    Toast.makeText(registerActivity, R.string.bind_error_duplicate_device_position, Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    Toast.makeText(registerActivity,getString(R.string.error_bind_error_code)+
                                            bean.getMessage(), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Runs on every account edit, so typing "abc" queues three requests; each callback carries the
     * userName it was made with so late replies can be recognised and ignored.
     */
    private void loadStorePositions(String userName) {
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getStorePositions(userName,"2")
                .enqueue(new RetrofitManager.ResponseCallback<BaseResult<List<StorePosition>>>() {
                    @Override
                    public void onFailure(Call<BaseResult<List<StorePosition>>> call, Throwable t) {
                        super.onFailure(call, t);
                        registerActivity.runOnUiThread(() -> showNetworkError());
                    }

                    @Override
                    public void handleFailure(Response<BaseResult<List<StorePosition>>> response) {
                        super.handleFailure(response);
                        registerActivity.runOnUiThread(() -> showCodeError());
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<StorePosition>>> response) {

                        // Unsuccessful responses, null data and empty lists all take the same
                        // path, which restores the default spinner options.
                        if (!response.isSuccessful() || response.body().getData() == null || response.body().getData().isEmpty()) {
                            registerActivity.runOnUiThread(() -> showEmptyResult());
                        } else {
                            List<StorePosition> storePositions = response.body().getData();
                            // Two parallel arrays with one entry per position: values become the
                            // `location` sent on submit, names are what the spinner displays.
                            String[] positionValues = new String[storePositions.size()];
                            String[] positionNames = new String[storePositions.size()];
                            for (int i = 0; i < storePositions.size(); i++) {

                                positionValues[i] = storePositions.get(i).getValue();
                                positionNames[i] = storePositions.get(i).getName();
                            }
                            registerActivity.runOnUiThread(() -> applyStoreOptions(positionNames,positionValues));
                        }
                    }


                    // A reply is stale when the account field no longer holds the name it was
                    // requested for, e.g. a reply for "ab" arriving after the field reads "abc";
                    // stale replies leave the spinner untouched.
                    private boolean isStale(){
                        return !userName.equals(userNameEdit.getText().toString().trim());
                    }

                    // Each failure kind resets the spinner to defaults, so options from a previous
                    // account never stay under a different one.
                    private void showNetworkError(){
                        if (isStale()) return;
                        setStoreOptions(null,null);
                    }
                    private void showCodeError(){
                        if (isStale()) return;
                        setStoreOptions(null,null);
                    }
                    private void showEmptyResult(){
                        if (isStale()) return;
                        setStoreOptions(null,null);
                    }

                    private void applyStoreOptions(String[] positionNames,String[] positionValues){
                        if (isStale()) return;
                        setStoreOptions(positionNames,positionValues);
                    }
                });
    }

    private void initViews(View view) {
        cityView = (TextView) view.findViewById(R.id.tv_city);

        userNameEdit = (EditText) view.findViewById(R.id.et_register_user_name);
        passwordEdit = (EditText) view.findViewById(R.id.et_register_pw);
        storeEdit = (EditText) view.findViewById(R.id.et_register_device_store);

        deviceNameEdit = (EditText) view.findViewById(R.id.et_register_device_name);
        locationSpinner = (Spinner) view.findViewById(R.id.sp_register_device_location);

        manualTextView = (TextView) view.findViewById(R.id.tv_register_manual);

        userNameEdit.requestFocus();

        // A cached city is shown at once; otherwise a fetch is started and its callback fills the
        // label later through setLocationText.
        if (!TextUtils.isEmpty(WeatherFetcher.getCurrentCity())) {
            cityView.setText(WeatherFetcher.getCurrentCity());

        } else {
            WeatherFetcher weatherFetcher = new WeatherFetcher(registerActivity);
            weatherFetcher.setCityCallback((String city) -> this.setLocationText(city));
            weatherFetcher.loadWeather(registerActivity);
        }

        // Seeds the spinner with the default list so it is never empty before the first
        // store-position reply.
        setStoreOptions(null,null);

        manualTextView.setOnClickListener((View v) -> this.onSubmitClick(v));

        manualTextView.setOnFocusChangeListener(((v, hasFocus) -> this.onManualFocusChange(v, hasFocus)));
        locationSpinner.setOnFocusChangeListener(((v, hasFocus) -> this.onLocationFocusChange(v, hasFocus)));
        cityView.setOnFocusChangeListener(((v, hasFocus) -> this.onCityFocusChange(v, hasFocus)));

        locationSpinner.setOnFocusChangeListener(((v, hasFocus) -> this.onLocationSpinnerFocus(v, hasFocus)));
        cityView.setOnFocusChangeListener(((v, hasFocus) -> this.onCityTextFocus(v, hasFocus)));

        // Only afterTextChanged is used; every change, including deletions, triggers a new lookup
        // for the trimmed text.
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loadStorePositions(userNameEdit.getText().toString().trim());
            }
        });

    }

    /**
     * An empty lookup result shows the "please choose" text in red; submitBinding later treats
     * that text as no city.
     */
    private void setLocationText(String location) {
        if (TextUtils.isEmpty(location)) {
            cityView.setText(R.string.location_error_please_chose);
            cityView.setTextColor(Color.RED);
        } else {
            cityView.setText(location);
            cityView.setTextColor(Color.parseColor("#8991AA"));
        }
    }

    private void onSubmitClick(View view) {
        submitBinding();
    }

    /**
     * Focus handlers mirror focus into the activated state so activated-state styling follows
     * focus.
     */
    private void onManualFocusChange(View v, boolean hasFocus) {
        manualTextView.setActivated(hasFocus);
    }

    private void onLocationFocusChange(View v, boolean hasFocus) {
        locationSpinner.setActivated(hasFocus);
    }

    private void onCityFocusChange(View v, boolean hasFocus) {
        cityView.setActivated(hasFocus);
    }

    private void onLocationSpinnerFocus(View v, boolean hasFocus) {
        locationSpinner.setActivated(hasFocus);
    }

    private void onCityTextFocus(View v, boolean hasFocus) {
        cityView.setActivated(hasFocus);
    }

    /**
     * `positionList` holds display names and `positionNoList` holds the matching values; each
     * falls back independently to the ten defaults when null or empty.
     */
    private void setStoreOptions(String[] positionList,String[] positionNoList) {
        String[] tempPositionNoList = {"1","2","3","4","5","6","7","8","9","10"};

        String[] tempPositionList = {"1","2","3","4","5","6","7","8","9","10"};
        if(positionList==null|| positionList.length==0) {
            positionList = tempPositionList;
        }

        if(positionNoList == null || positionNoList.length == 0) {
            positionNoList = tempPositionNoList;
        }

        // A new adapter replaces any earlier list, and selection is reset to the first row.
        ArrayAdapter adapter = new ArrayAdapter(registerActivity, R.layout.item_select, positionList);
        locationSpinner.setAdapter(adapter);
        locationSpinner.setSelection(0);
        // Final copy captured by the listener so the chosen row index is mapped to a value from
        // the list that is current for this adapter.
        String[] finalPositionNoList = positionNoList;
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner index selects the parallel value, e.g. row 0 of a server list stores
                // positionValues[0] in `location`.
                location = finalPositionNoList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public static RegisterManualFragment newInstance() {
        return new RegisterManualFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the host to be RegisterActivityNew; any other host makes this cast fail.
        registerActivity = (RegisterActivityNew) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before initViews wires them, and the layout is not attached here
        // because the framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_register_manual, container, false);
        initViews(view);
        return view;
    }


}
