/*
 * A pager page that shows an add-car image and label. Tapping either one goes to the login screen
 * when no user is stored, and to AddCarActivity otherwise. Both screens are started through the
 * host activity with request code 100, so the host's onActivityResult receives the result, not
 * this fragment.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.LoginActivity;
import icar.com.icarandroid.mode.myApplication;

public class ViewPageAddCar  extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_one_header_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here because getView returns the inflated layout only after
        // onCreateView.
        initView();
    }

    private void initView(){
        ImageView imgAdd = (ImageView)getView().findViewById(R.id.img_fra_one_car_add);
        TextView tvAdd = (TextView)getView().findViewById(R.id.tv_fra_one_car_add);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToCarAdd();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToCarAdd();
            }
        });
    }

    private void intentToCarAdd(){
        // A null user means no one is signed in, so login is opened in place of the add-car
        // screen.
        if(myApplication.getUserInfo()== null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddCarActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }
    }

}
