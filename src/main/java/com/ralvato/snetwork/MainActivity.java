package com.ralvato.snetwork;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvato.snetwork.util.IabHelper;
import com.ralvato.snetwork.util.IabResult;
import com.ralvato.snetwork.util.Purchase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.bridavio.bazaarpay.launcher.normal.BazaarPayOptions;
import ir.bridavio.bazaarpay.launcher.normal.StartBazaarPay;
import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MainActivity extends AppCompatActivity{
	private BottomNavigationView navView;
	private BadgeDrawable badge;
	private SharedPreferences preferences;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private RequestQueue requestQueue;
	private StringRequest stringRequestGetMsgslikes;
	private IabHelper mHelper;
	private final String CHANNEL_ID = "mChannelId";
	// Picasso holds a Target only weakly, so the notification targets (this screen's and AlarmReceiver's) stay here until their image loads or fails.
	private static final Set<Target> notifTargets = new HashSet<>();

	public JSONArray users_m = new JSONArray();
	public JSONArray names_m = new JSONArray();
	public JSONArray profiles_m = new JSONArray();
	public JSONArray lastmsgs_m = new JSONArray();
	public JSONArray lastmsgids_m = new JSONArray();
	public JSONArray lastmsgtimes_m = new JSONArray();
	public JSONArray lstseconds_m = new JSONArray();
	public JSONArray unreads_m = new JSONArray();
	public JSONArray isonlines_m = new JSONArray();
	public JSONArray bticks_m = new JSONArray();

	public JSONArray users_l = new JSONArray();
	public JSONArray names_l = new JSONArray();
	public JSONArray profiles_l = new JSONArray();
	public JSONArray likeids_l = new JSONArray();
	public JSONArray liketimes_l = new JSONArray();
	public JSONArray lkseconds_l = new JSONArray();
	public JSONArray isreads_l = new JSONArray();
	public JSONArray isonlines_l = new JSONArray();
	public JSONArray bticks_l = new JSONArray();
	public boolean usesocket = false;

	private StringRequest stringRequestPrebuy, stringRequestSetbuy;
	private String spurchase, scheckouttoken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		preferences = getSharedPreferences("SNetworkPrefs", MODE_PRIVATE);
		requestQueue = Volley.newRequestQueue(this);
		createNotificationChannel();

		if(Globals.getUser(this) == null)
			finish();

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent alrmIntent = new Intent(this, AlarmReceiver.class);
		alarmIntent = PendingIntent.getBroadcast(this, 0, alrmIntent, PendingIntent.FLAG_IMMUTABLE);

		navView = findViewById(R.id.nav_view);
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		NavigationUI.setupWithNavController(navView, navController);
		badge = navView.getOrCreateBadge(R.id.navigation_messages);

		if(getIntent().getExtras() != null){
			int selectedpage = getIntent().getExtras().getInt("selected", -1);
			if(selectedpage != -1){
				navView.setSelectedItemId(navView.getMenu().getItem(selectedpage).getItemId());

				if(getIntent().getExtras().getInt("selected2", -1) == 1){
					String nusername = getIntent().getExtras().getString("user2", null);
					if(nusername != null) {
						Intent newChatIntnt = new Intent(this, NewChatActivity.class);
						newChatIntnt.putExtra("user2", nusername);
						startActivity(newChatIntnt);
					}
				}
			}
		}

		CheckSubscription();
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 10f, new LocationListener() {
					@Override
					public void onLocationChanged(@NonNull Location location) {
						Globals.setLongitude(MainActivity.this, String.valueOf(location.getLongitude()));
						Globals.setLatitude(MainActivity.this, String.valueOf(location.getLatitude()));
					}

					@Override
					public void onStatusChanged(String s, int i, Bundle bundle) {
					}

					@Override
					public void onProviderEnabled(String s) {
					}

					@Override
					public void onProviderDisabled(String s) {
					}
				});
				Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastLocation != null) {
					Globals.setLongitude(this, String.valueOf(lastLocation.getLongitude()));
					Globals.setLatitude(this, String.valueOf(lastLocation.getLatitude()));
				}
			}
		}
		new shurcutAsync().execute();

		if(Globals.getSubscription(MainActivity.this)==0){
			Tapsell.setInitializationListener(() -> {
				Tapsell.setUserConsent(MainActivity.this,true);

				NativeAdViewContainer mNativeAdViewContainer = findViewById(R.id.tapsell_native_ad_container);

				LayoutInflater inflater = getLayoutInflater();
				inflater.inflate(R.layout.native_ad_temp, mNativeAdViewContainer, true);

				final NativeAdView nativeAdView = new NativeAdView.Builder(mNativeAdViewContainer)
						.withLogo(findViewById(R.id.tapsell_native_ad_logo))
						.withTitle(findViewById(R.id.tapsell_native_ad_title))
						.withDescription(findViewById(R.id.tapsell_native_ad_description))
						.withCtaButton(findViewById(R.id.tapsell_native_ad_cta))
						.build();

				String zoneID = "YOUR_TAPSELL_ZONE_ID";
				Tapsell.requestNativeAd(zoneID, MainActivity.this, new RequestResultListener() {
					@Override
					public void onSuccess(@NonNull String responseId) {
						mNativeAdViewContainer.setVisibility(View.VISIBLE);
						Tapsell.showNativeAd(responseId, nativeAdView, MainActivity.this, new AdStateListener.Native() {
							@Override
							public void onAdClicked() {

							}

							@Override
							public void onAdImpression() {

							}

							@Override
							public void onAdFailed(String error) {
								mNativeAdViewContainer.setVisibility(View.GONE);
							}
						});
					}

					@Override
					public void onFailure() {

					}
				});
			});
		}

		if(isAllowedPermission())
			new GetConsInBg().execute();
	}

	private boolean isAllowedPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	//get contacts
	private StringRequest stringRequestGetContacts;
	private void GetContacts(String cons){
		stringRequestGetContacts = new StringRequest(Request.Method.POST, "https://chat.example/app/contacts.php", response -> {
			// Only an accepted answer is kept for the contacts screen to show.
			try {
				if (new JSONObject(response).getBoolean("allowed")) Globals.setContactsRsp(MainActivity.this, response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}, error -> {}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("user", Globals.getUser(MainActivity.this));
				params.put("contacts", cons);
				return params;
			}
		};
		stringRequestGetContacts.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequestGetContacts.setTag("MainActivity");
		requestQueue.add(stringRequestGetContacts);
	}

	protected void GetLocation(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (lastLocation != null) {
				Globals.setLongitude(this, String.valueOf(lastLocation.getLongitude()));
				Globals.setLatitude(this, String.valueOf(lastLocation.getLatitude()));
			}
		}

		FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
		fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, location -> {
			if (location != null) {
				Globals.setLongitude(MainActivity.this, String.valueOf(location.getLongitude()));
				Globals.setLatitude(MainActivity.this, String.valueOf(location.getLatitude()));
			}
		});
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setInterval(100);
		locationRequest.setFastestInterval(100);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				Globals.setLongitude(MainActivity.this, String.valueOf(locationResult.getLastLocation().getLongitude()));
				Globals.setLatitude(MainActivity.this, String.valueOf(locationResult.getLastLocation().getLatitude()));
				fusedLocationProviderClient.removeLocationUpdates(this);
			}
		}, Looper.getMainLooper());

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
		SettingsClient client = LocationServices.getSettingsClient(this);
		Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
		task.addOnFailureListener(this, e -> {
			if(wantTurnonLocationNum == 0){
				if (e instanceof ResolvableApiException) {
					wantTurnonLocationNum++;
					try {
						((ResolvableApiException) e).startResolutionForResult(MainActivity.this, 94);
					} catch (IntentSender.SendIntentException sendEx) {
						sendEx.printStackTrace();
					}
				}
			}
		});
	}
	int wantTurnonLocationNum = 0;
	int wantRequestLocationNum = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 86){
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED | grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				GetLocation();
			}
		} else if(requestCode == 852) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, ContactListActivity.class));
			}
		}
	}

	private void ShowNotification(int type, String title, String content_txt, String icon_address, int id, String itmid)  {
		String finalContent_txt = Globals.isNotNullTxt(content_txt) ? content_txt : "";
		if(!preferences.getBoolean(itmid, false)) {
			String image_url;
			if (icon_address.equals("suprt")) {
				Uri picUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.suprt);
				image_url = String.valueOf(picUri);
			} else {
				image_url = "https://chat.example/app/images/" + icon_address;
			}
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					notifTargets.remove(this);
					Intent resultIntent;
					if (type == 1) {
						resultIntent = new Intent(getApplicationContext(), MainActivity.class);
						resultIntent.putExtra("selected", 1);
						resultIntent.putExtra("selected2", 1);
						resultIntent.putExtra("user2", String.valueOf(id));
					} else if (type == 2) {
						resultIntent = new Intent(getApplicationContext(), MainActivity.class);
						resultIntent.putExtra("selected", 1);
						resultIntent.putExtra("selected2", 0);
					} else {
						resultIntent = new Intent(getApplicationContext(), MainActivity.class);
					}
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PendingIntent resultPendingIntent;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						resultPendingIntent = PendingIntent.getActivity(MainActivity.this, itmid.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else {
						resultPendingIntent = PendingIntent.getActivity(MainActivity.this, itmid.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(MainActivity.this, CHANNEL_ID)
							.setSmallIcon(R.mipmap.notif)
							.setLargeIcon(bitmap)
							.setContentTitle(title)
							.setContentText(finalContent_txt)
							.setPriority(NotificationCompat.PRIORITY_DEFAULT)
							.setContentIntent(resultPendingIntent)
							.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
							.setAutoCancel(true);
					NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MainActivity.this);
					Notification notification = notificationCompat.build();
					if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
						notificationManager.notify(id, notification);
						preferences.edit().putBoolean(itmid, true).apply();
					}
				}

				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) {
					notifTargets.remove(this);
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			notifTargets.add(target);
			Picasso.get().load(image_url).into(target);
		}
	}

	private void createNotificationChannel() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.channel_name);
			String description = getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.cancelAll("MainActivity");
			requestQueue.stop();
		}
		if(stringRequestGetMsgslikes != null)
			stringRequestGetMsgslikes.cancel();
		if(stringRequestGetContacts != null)
			stringRequestGetContacts.cancel();
		if(stringRequestPrebuy != null)
			stringRequestPrebuy.cancel();
		if(stringRequestSetbuy != null)
			stringRequestSetbuy.cancel();
		if(stringRequestGetSub != null)
			stringRequestGetSub.cancel();

		if (mHelper != null)
			mHelper.dispose();

		mHelper = null;

		countDownTimer.cancel();
	}

	long lastmt = 0;
	public void GetMsgslikes(){
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastmt > 1000){
			lastmt =  currentTime;
			stringRequestGetMsgslikes = new StringRequest(Request.Method.POST, "https://chat.example/app/msgslikes.php", response -> {
				try {
					JSONObject jsonObject = new JSONObject(response);

					users_m = jsonObject.getJSONArray("users_m");
					names_m = jsonObject.getJSONArray("names_m");
					profiles_m = jsonObject.getJSONArray("profiles_m");
					lastmsgs_m = jsonObject.getJSONArray("lastmsgs_m");
					lastmsgids_m = jsonObject.getJSONArray("lastmsgids_m");
					lastmsgtimes_m = jsonObject.getJSONArray("lastmsgtimes_m");
					lstseconds_m = jsonObject.getJSONArray("lstseconds_m");
					unreads_m = jsonObject.getJSONArray("unreads_m");
					isonlines_m = jsonObject.getJSONArray("isonlines_m");
					bticks_m = jsonObject.getJSONArray("bticks_m");

					users_l = jsonObject.getJSONArray("users_l");
					names_l = jsonObject.getJSONArray("names_l");
					profiles_l = jsonObject.getJSONArray("profiles_l");
					likeids_l = jsonObject.getJSONArray("likeids_l");
					liketimes_l = jsonObject.getJSONArray("liketimes_l");
					lkseconds_l = jsonObject.getJSONArray("lkseconds_l");
					isreads_l = jsonObject.getJSONArray("isreads_l");
					isonlines_l = jsonObject.getJSONArray("isonlines_l");
					bticks_l = jsonObject.getJSONArray("bticks_l");

					boolean request_status = jsonObject.getBoolean("allowed");
					usesocket = jsonObject.getBoolean("usesocket");
					if(!request_status){
						Globals.setUser(MainActivity.this, null);
						Intent loginActivityIntent = new Intent(MainActivity.this, LoginActivity.class);
						loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(loginActivityIntent);
					}

					int unread = 0, likes = 0;

					//notify messages
					for(int ni=0; ni<users_m.length(); ni++){
						if(users_m.getInt(ni) == 0) {
							if (unreads_m.getInt(ni) > 0) {
								ShowNotification(1, getString(R.string.main_act_support), lastmsgs_m.getString(ni), "suprt", users_m.getInt(ni), "msg" +lastmsgids_m.getInt(ni));
							} else {
								if (preferences.getBoolean("msg" + lastmsgids_m.getInt(ni), false)) {
									NotificationManagerCompat.from(MainActivity.this).cancel(users_m.getInt(ni));
								}
							}
						}
						else{
							if (unreads_m.getInt(ni) > 0) {
								ShowNotification(1, names_m.getString(ni), lastmsgs_m.getString(ni), profiles_m.getString(ni), users_m.getInt(ni), "msg" +lastmsgids_m.getInt(ni));
							} else {
								if (preferences.getBoolean("msg" + lastmsgids_m.getInt(ni), false)) {
									NotificationManagerCompat.from(MainActivity.this).cancel(users_m.getInt(ni));
								}
							}
						}
						unread += unreads_m.getInt(ni);
					}

					//notify likes
					try {
						for(int li=0; li<users_l.length(); li++){
							if(isreads_l.getInt(li) == 0) {
								ShowNotification(2, names_l.getString(li), getString(R.string.main_act_liked_your_image), profiles_l.getString(li), users_l.getInt(li),  "like" +likeids_l.getInt(li));
							} else {
								if (preferences.getBoolean("like" + likeids_l.getInt(li), false)) {
									NotificationManagerCompat.from(MainActivity.this).cancel(users_l.getInt(li));
								}
							}
							if(isreads_l.getInt(li) == 0) likes += 1;
						}
					} catch (Exception e){}

					if(unread != 0){
						badge.setNumber(unread);
						badge.setVisible(true);
					}
					else{
						badge.clearNumber();
						if(likes > 0 ) badge.setVisible(true);
						else badge.setVisible(false);
					}

					String text_msg = unread == 0 ? getString(R.string.main_act_messages) : getString(R.string.main_act_messages) + " (" + unread + ")";
					if(MessagesFragment.tabs != null && MessagesFragment.tabs.getTabAt(0) != null)
						Objects.requireNonNull(MessagesFragment.tabs.getTabAt(0)).setText(text_msg);
					String text_like = likes == 0 ? getString(R.string.main_act_likes) : getString(R.string.main_act_likes) + " (" + likes + ")";
					if(MessagesFragment.tabs != null && MessagesFragment.tabs.getTabAt(1) != null)
						Objects.requireNonNull(MessagesFragment.tabs.getTabAt(1)).setText(text_like);
					if(MessagesFragment.sectionsPagerAdapter != null)
						MessagesFragment.sectionsPagerAdapter.notifyDataSetChanged();

					RecyclerView recyclerViewMsgFrg1 = findViewById(R.id.recyclerViewMsgFrg1);
					if(recyclerViewMsgFrg1 != null){
						MessagesFragment1.RcyclerAdapter rcyclerAdapterMsgFrg1 = (MessagesFragment1.RcyclerAdapter) Objects.requireNonNull(recyclerViewMsgFrg1.getAdapter());
						rcyclerAdapterMsgFrg1.Update(MainActivity.this, users_m, names_m, lastmsgs_m, lstseconds_m, profiles_m, unreads_m, isonlines_m, usesocket, bticks_m);
						SwipeRefreshLayout mSwipeContainerMsgFrg1 = findViewById(R.id.rfrsh_lytMsgFrg1);
						mSwipeContainerMsgFrg1.setRefreshing(false);
						TextView nullTxtMsgFrg1 = findViewById(R.id.nullTxtMsgFrg1);
						if(users_m.length() > 0)
							nullTxtMsgFrg1.setVisibility(View.GONE);
						else
							nullTxtMsgFrg1.setVisibility(View.VISIBLE);
					}

					RecyclerView recyclerViewMsgFrg2 = findViewById(R.id.recyclerViewMsgFrg2);
					if(recyclerViewMsgFrg2 != null){
						MessagesFragment2.RcyclerAdapter rcyclerAdapterMsgFrg2 = (MessagesFragment2.RcyclerAdapter) Objects.requireNonNull(recyclerViewMsgFrg2.getAdapter());
						rcyclerAdapterMsgFrg2.Update(MainActivity.this, users_l, names_l, lkseconds_l, profiles_l, isreads_l, isonlines_l, bticks_l);
						SwipeRefreshLayout mSwipeContainerMsgFrg2 = findViewById(R.id.rfrsh_lytMsgFrg2);
						mSwipeContainerMsgFrg2.setRefreshing(false);
						TextView nullTxtMsgFrg2 = findViewById(R.id.nullTxtMsgFrg2);
						if(users_l.length() > 0)
							nullTxtMsgFrg2.setVisibility(View.GONE);
						else
							nullTxtMsgFrg2.setVisibility(View.VISIBLE);

						ViewGroup needpay_lyt = findViewById(R.id.needpay_lyt);
						if(needpay_lyt != null && Globals.getSubscription(MainActivity.this) == 0)
							needpay_lyt.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}, error -> {}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("user", Globals.getUser(MainActivity.this));
					return params;
				}
			};
			stringRequestGetMsgslikes.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			stringRequestGetMsgslikes.setTag("MainActivity");
			requestQueue.add(stringRequestGetMsgslikes);
		}
	}


	//subscription
	public void purchase(String sk){
		mpurchase(sk);
	}
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) -> {
		if (result.isSuccess()) {
			String sk = purchase.getSku();
			switch (sk){
				case "nsub30":
					Globals.setSubscription(MainActivity.this, 1);
					break;
				case "nsub60":
					Globals.setSubscription(MainActivity.this, 2);
					break;
				case "nsub90":
					Globals.setSubscription(MainActivity.this, 3);
					break;
				case "nsub180":
					Globals.setSubscription(MainActivity.this, 4);
					break;
				case "nsub365":
					Globals.setSubscription(MainActivity.this, 5);
					break;
			}
			ImageButton buysub_imgbtn = findViewById(R.id.buysub_imgbtn);
			if (Globals.getSubscription(MainActivity.this) == 0) {
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_shopping_bag_24);
			} else {
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
			}
			Toast.makeText(MainActivity.this, getString(R.string.main_act_pay_success), Toast.LENGTH_LONG).show();
		} else {
			Globals.setSubscription(MainActivity.this, 0);
			Toast.makeText(MainActivity.this, getString(R.string.main_act_pay_unsuccess), Toast.LENGTH_LONG).show();
		}
	};

	private void onPurchaseSetupDone(String sk, IabResult result){
		if (result.isSuccess()) {
			mHelper.launchPurchaseFlow(MainActivity.this, sk, 100, mPurchaseFinishedListener, "myPay");
		} else {
			Toast.makeText(MainActivity.this, getString(R.string.main_act_errtry), Toast.LENGTH_LONG).show();
		}
	}

	public void mpurchase(String sk){
		stringRequestPrebuy = new StringRequest(Request.Method.POST, "https://chat.example/app/prebuy.php", response -> {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String payment_url = jsonObject.getString("payment_url");
				scheckouttoken = jsonObject.getString("checkout_token");
				spurchase = sk;
				activityResultLauncher.launch(BazaarPayOptions.Builder.paymentUrl(payment_url)
						.build());
			} catch (JSONException e) {
				Toast.makeText(MainActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
			}
		}, error -> Toast.makeText(MainActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show()){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("sk", sk);
				return params;
			}
		};
		stringRequestPrebuy.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequestPrebuy.setTag("MainActivity");
		requestQueue.add(stringRequestPrebuy);
	}
	private final ActivityResultLauncher<BazaarPayOptions> activityResultLauncher =
			registerForActivityResult(new StartBazaarPay(), b -> {
				if (b) {
					Toast.makeText(MainActivity.this, getString(R.string.main_act_pay_success), Toast.LENGTH_LONG).show();
					SetBuy();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.main_act_pay_unsuccess), Toast.LENGTH_LONG).show();
					Globals.setSubscription(MainActivity.this, 0);
				}
			});

	private void SetBuy(){
		switch (spurchase){
			case "nsub30":
				Globals.setSubscription(MainActivity.this, 1);
				break;
			case "nsub60":
				Globals.setSubscription(MainActivity.this, 2);
				break;
			case "nsub90":
				Globals.setSubscription(MainActivity.this, 3);
				break;
			case "nsub180":
				Globals.setSubscription(MainActivity.this, 4);
				break;
			case "nsub365":
				Globals.setSubscription(MainActivity.this, 5);
				break;
		}
		ImageButton buysub_imgbtn = findViewById(R.id.buysub_imgbtn);
		if (Globals.getSubscription(MainActivity.this) == 0) {
			if(buysub_imgbtn != null)
				buysub_imgbtn.setImageResource(R.drawable.ic_outline_shopping_bag_24);
		} else {
			if(buysub_imgbtn != null)
				buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
		}

		stringRequestSetbuy = new StringRequest(Request.Method.POST, "https://chat.example/app/setbuy.php", response -> {},error -> {
			Globals.setSubscription(MainActivity.this, 0);
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("user", Globals.getUser(MainActivity.this));
				params.put("sub", spurchase);
				params.put("chot", scheckouttoken);
				return params;
			}
		};
		stringRequestSetbuy.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequestSetbuy.setTag("MainActivity");
		requestQueue.add(stringRequestSetbuy);
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = (result, inventory) -> {
		if (!result.isFailure()) {
			boolean sub30 = inventory.hasPurchase("sub30") | inventory.hasPurchase("nsub30");
			boolean sub60 = inventory.hasPurchase("sub60") | inventory.hasPurchase("nsub60");
			boolean sub90 = inventory.hasPurchase("sub90") | inventory.hasPurchase("nsub90");
			boolean sub180 = inventory.hasPurchase("sub180") | inventory.hasPurchase("nsub180");
			boolean sub365 = inventory.hasPurchase("sub365") | inventory.hasPurchase("nsub365");

			ImageButton buysub_imgbtn = findViewById(R.id.buysub_imgbtn);
			if (sub30){
				Globals.setSubscription(MainActivity.this, 1);
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
			}
			else if (sub60){
				Globals.setSubscription(MainActivity.this, 2);
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
			}
			else if (sub90){
				Globals.setSubscription(MainActivity.this, 3);
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
			}
			else if (sub180){
				Globals.setSubscription(MainActivity.this, 4);
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
			}
			else if (sub365){
				Globals.setSubscription(MainActivity.this, 5);
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
			}
			else{
				Globals.setSubscription(MainActivity.this, 0);
				if(buysub_imgbtn != null)
					buysub_imgbtn.setImageResource(R.drawable.ic_outline_shopping_bag_24);
			}
		}
	};
	StringRequest stringRequestGetSub;
	private void mCheckSubscription(){
		stringRequestGetSub = new StringRequest(Request.Method.POST, "https://chat.example/app/getsub.php", response -> {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String substr = jsonObject.getString("sub");
				ImageButton buysub_imgbtn = findViewById(R.id.buysub_imgbtn);
				if (substr.equals("sub30") | substr.equals("nsub30")){
					Globals.setSubscription(MainActivity.this, 1);
					if(buysub_imgbtn != null)
						buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
				}
				else if (substr.equals("sub60") | substr.equals("nsub60")){
					Globals.setSubscription(MainActivity.this, 2);
					if(buysub_imgbtn != null)
						buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
				}
				else if (substr.equals("sub90") | substr.equals("nsub90")){
					Globals.setSubscription(MainActivity.this, 3);
					if(buysub_imgbtn != null)
						buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
				}
				else if (substr.equals("sub180") | substr.equals("nsub180")){
					Globals.setSubscription(MainActivity.this, 4);
					if(buysub_imgbtn != null)
						buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
				}
				else if (substr.equals("sub365") | substr.equals("nsub365")){
					Globals.setSubscription(MainActivity.this, 5);
					if(buysub_imgbtn != null)
						buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
				}
				else{
					Globals.setSubscription(MainActivity.this, 0);
					if(buysub_imgbtn != null)
						buysub_imgbtn.setImageResource(R.drawable.ic_outline_shopping_bag_24);
				}

			} catch (JSONException e) {
				Toast.makeText(MainActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_SHORT).show();
			}
		}, error -> Toast.makeText(MainActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_SHORT).show()){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("user", Globals.getUser(MainActivity.this));
				return params;
			}
		};
		stringRequestGetSub.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequestGetSub.setTag("MainActivity");
		requestQueue.add(stringRequestGetSub);
	}
	private boolean marketIsInstalled() {
		PackageManager packageManager = this.getPackageManager();
		try {
			packageManager.getPackageInfo("", PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	private String getMarketNotInstalledMsg(){
		return getString(R.string.main_act_err);
	}
	private void CheckSubscription(){
		mCheckSubscription();
	}
	private void onSetupQueryInventory(IabResult result){
		if (result.isSuccess()) {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	}
	public void StartRequestLocation(boolean keep_ask) {
		if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			GetLocation();
		}
		else if((Globals.getAllowShowLocDlg(MainActivity.this) && wantRequestLocationNum == 0) | keep_ask) {
			Dialog dialog_permission = new Dialog(MainActivity.this, R.style.dialogAnim);
			dialog_permission.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (dialog_permission.getWindow() != null)
				dialog_permission.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog_permission.setContentView(R.layout.dialog_location);

			if(keep_ask)
				dialog_permission.findViewById(R.id.chckbxprnt).setVisibility(View.GONE);

			CheckBox dontshow_checkbox1 = dialog_permission.findViewById(R.id.dontshow_checkbox);
			dialog_permission.findViewById(R.id.cancel_btn).setOnClickListener(view -> {
				dialog_permission.dismiss();
				if(dontshow_checkbox1.isChecked()){
					Globals.setAllowShowLocDlg(MainActivity.this, false);
				}
			});

			dialog_permission.findViewById(R.id.confirm_btn).setOnClickListener(view -> {
				dialog_permission.dismiss();
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},86);
			});
			dialog_permission.show();
			wantRequestLocationNum += 1;
		}
	}
	private void ConsumePurchase(Purchase purchase){
		mHelper.consumeAsync(purchase, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		alarmManager.cancel(alarmIntent);
		// onStop cancels it, so it starts on every resume; cancelled first so only one runs.
		countDownTimer.cancel();
		countDownTimer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 60 * 5 + 1000 * 10, 1000 * 60 * 5 + 1000 * 10, alarmIntent);
		countDownTimer.cancel();
	}

	private final CountDownTimer countDownTimer = new CountDownTimer(1000*60*60, 1000*60) {
		@Override
		public void onTick(long millisUntilFinished) {
			GetMsgslikes();
		}
		@Override
		public void onFinish() {}
	};

	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			RequestQueue requestQueueA = Volley.newRequestQueue(context);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat.example/app/msgslikes.php", response -> {
				// One request per alarm, so its queue's threads end with it.
				requestQueueA.stop();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray users_m = jsonObject.getJSONArray("users_m");
					JSONArray names_m = jsonObject.getJSONArray("names_m");
					JSONArray profiles_m = jsonObject.getJSONArray("profiles_m");
					JSONArray lastmsgs_m = jsonObject.getJSONArray("lastmsgs_m");
					JSONArray lastmsgids_m = jsonObject.getJSONArray("lastmsgids_m");
					JSONArray unreads_m = jsonObject.getJSONArray("unreads_m");
					JSONArray users_l = jsonObject.getJSONArray("users_l");
					JSONArray names_l = jsonObject.getJSONArray("names_l");
					JSONArray profiles_l = jsonObject.getJSONArray("profiles_l");
					JSONArray likeids_l = jsonObject.getJSONArray("likeids_l");
					JSONArray isreads_l = jsonObject.getJSONArray("isreads_l");

					//notify
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						CharSequence name = "Channel Of CafeChat";
						String description = "Channel Of CafeChat To Show Notifications";
						int importance = NotificationManager.IMPORTANCE_DEFAULT;
						NotificationChannel channel = new NotificationChannel("mChannelId", name, importance);
						channel.setDescription(description);
						NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
						notificationManager.createNotificationChannel(channel);
					}
					SharedPreferences preferencesW = context.getSharedPreferences("SNetworkPrefs", MODE_PRIVATE);
					int notif_id = -1, isLike = 0;
					String title = null, content_txt = null, imageaddress = null, itmid = null;
					if(users_m.length() > 0 && unreads_m.getInt(0) > 0) {
						notif_id = users_m.getInt(0);
						title = names_m.getString(0);
						content_txt = lastmsgs_m.getString(0);
						itmid = "msg" + lastmsgids_m.getString(0);
						imageaddress = profiles_m.getString(0);
						if (users_m.getInt(0) == 0)
							imageaddress = "suprt";
					}
					else if(users_l.length() > 0 && isreads_l.getInt(0) == 0){
						isLike = 1;
						notif_id = users_l.getInt(0);
						title = names_l.getString(0);
						content_txt = context.getString(R.string.main_act_liked_your_image);
						itmid = "like" + likeids_l.getString(0);
						imageaddress = profiles_l.getString(0);
					}

					if(Globals.isNotNullTxt(content_txt) == false)
						content_txt = "";

					if(notif_id != -1 && Globals.isNotNullTxt(itmid) == true){
						if(preferencesW.getBoolean(itmid, false) == false) {
							String image_url;
							if (imageaddress.equals("suprt")) {
								Uri picUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.suprt);
								image_url = String.valueOf(picUri);
							} else {
								image_url = "https://chat.example/app/images/" + imageaddress;
							}
							int finalIsLike = isLike;
							int finalNotif_id = notif_id;
							String finalTitle = title;
							String finalContent_txt = content_txt;
							String finalItmid = itmid;
							Target target = new Target() {
								@Override
								public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
									notifTargets.remove(this);
									Intent resultIntent;
									if (finalIsLike == 0) {
										resultIntent = new Intent(context, MainActivity.class);
										resultIntent.putExtra("selected", 1);
										resultIntent.putExtra("selected2", 1);
										resultIntent.putExtra("user2", String.valueOf(finalNotif_id));
									} else {
										resultIntent = new Intent(context, MainActivity.class);
										resultIntent.putExtra("selected", 1);
										resultIntent.putExtra("selected2", 0);
									}

									resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									PendingIntent resultPendingIntent;
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										resultPendingIntent = PendingIntent.getActivity(context,finalItmid.hashCode(),resultIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
									} else {
										resultPendingIntent = PendingIntent.getActivity(context, finalItmid.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									}
									NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, "mChannelId")
											.setSmallIcon(R.mipmap.notif)
											.setLargeIcon(bitmap)
											.setContentTitle(finalTitle)
											.setContentText(finalContent_txt)
											.setPriority(NotificationCompat.PRIORITY_DEFAULT)
											.setContentIntent(resultPendingIntent)
											.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
											.setAutoCancel(true);
									NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
									Notification notification = notificationCompat.build();
									if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
										notificationManager.notify(finalNotif_id, notification);
										preferencesW.edit().putBoolean(finalItmid, true).apply();
									}
								}

								@Override
								public void onBitmapFailed(Exception e, Drawable errorDrawable) {
									notifTargets.remove(this);
								}

								@Override
								public void onPrepareLoad(Drawable placeHolderDrawable) {
								}
							};
							notifTargets.add(target);
							Picasso.get().load(image_url).into(target);
						}
					}
				} catch (JSONException e) {

				}
			}, error -> requestQueueA.stop()) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("user", Globals.getUser(context));
					params.put("update", "0");
					return params;
				}
			};
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueueA.add(stringRequest);
		}
	}

	public void ShowTuturial(){
		if(!Globals.getTutorialMain(MainActivity.this)) {
			ShowcaseConfig config = new ShowcaseConfig();
			config.setDelay(100);
			config.setRenderOverNavigationBar(true);
			config.setShapePadding(0);
			config.setDismissTextStyle(ResourcesCompat.getFont(this, R.font.medium));
			config.setDismissTextColor(Color.YELLOW);
			MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);
			sequence.setConfig(config);
			sequence.addSequenceItem(findViewById(navView.getMenu().getItem(0).getItemId()), getString(R.string.main_act_showcase1), getString(R.string.main_act_next));
			sequence.addSequenceItem(findViewById(navView.getMenu().getItem(1).getItemId()), getString(R.string.main_act_showcase2), getString(R.string.main_act_next));
			sequence.addSequenceItem(findViewById(navView.getMenu().getItem(2).getItemId()), getString(R.string.main_act_showcase3), getString(R.string.main_act_next));
			sequence.addSequenceItem(findViewById(navView.getMenu().getItem(3).getItemId()), getString(R.string.main_act_showcase4), getString(R.string.main_act_next));
			sequence.addSequenceItem(findViewById(navView.getMenu().getItem(4).getItemId()), getString(R.string.main_act_showcase5), getString(R.string.main_act_understand));
			sequence.start();
			Globals.setTutorialMain(MainActivity.this, true);
		}
	}

	private class shurcutAsync extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... strings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

				Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
				shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent.putExtra("selected", 0);
				ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(MainActivity.this, "shrct1")
						.setShortLabel(getString(R.string.main_act_profile))
						.setLongLabel(getString(R.string.main_act_profile))
						.setIcon(Icon.createWithResource(MainActivity.this, R.drawable.ic_baseline_person_24sh))
						.setIntent(shortcutIntent)
						.build();

				Intent shortcutIntent2 = new Intent(getApplicationContext(), MainActivity.class);
				shortcutIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent2.putExtra("selected", 1);
				ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(MainActivity.this, "shrct2")
						.setShortLabel(getString(R.string.main_act_messages))
						.setLongLabel(getString(R.string.main_act_messages))
						.setIcon(Icon.createWithResource(MainActivity.this,R.drawable.ic_baseline_mrssage_24sh))
						.setIntent(shortcutIntent2)
						.build();

				Intent shortcutIntent3 = new Intent(getApplicationContext(), MainActivity.class);
				shortcutIntent3.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutIntent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent3.putExtra("selected", 3);
				ShortcutInfo shortcutInfo3 = new ShortcutInfo.Builder(MainActivity.this, "shrct3")
						.setShortLabel(getString(R.string.main_act_like))
						.setLongLabel(getString(R.string.main_act_like))
						.setIcon(Icon.createWithResource(MainActivity.this,R.drawable.ic_baseline_amp_stories_24sh))
						.setIntent(shortcutIntent3)
						.build();

				Intent shortcutIntent4 = new Intent(getApplicationContext(), MainActivity.class);
				shortcutIntent4.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutIntent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent4.putExtra("selected", 4);
				ShortcutInfo shortcutInfo4 = new ShortcutInfo.Builder(MainActivity.this, "shrct4")
						.setShortLabel(getString(R.string.main_act_search))
						.setLongLabel(getString(R.string.main_act_search))
						.setIcon(Icon.createWithResource(MainActivity.this, R.drawable.ic_baseline_search_24sh))
						.setIntent(shortcutIntent4)
						.build();
				shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutInfo, shortcutInfo2, shortcutInfo3, shortcutInfo4));
			}
			return null;
		}
	}

	private class GetConsInBg extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			@SuppressLint("Recycle") Cursor phones = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,null,null, null);
			StringBuilder consb = new StringBuilder();
			StringBuilder nmsb = new StringBuilder();
			StringBuilder mbsb = new StringBuilder();
			if ((phones != null ? phones.getCount() : 0) > 0) {
				ContentResolver cr = getContentResolver();
				while (phones.moveToNext()) {
					String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
					String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					if (phones.getInt(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
						if (pCur != null) {
							while (pCur.moveToNext()) {
								String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "").replaceAll("\\+98", "0");
								if (phoneNo.length() == 11){
									consb.append(phoneNo);
									consb.append(",");
									// A comma in a name is stored as U+001F, so the stored names split only between names.
									nmsb.append(String.valueOf(name).replace(',', '\u001F'));
									nmsb.append(",");
									mbsb.append(phoneNo);
									mbsb.append(",");
								}
							}
						}
						if (pCur != null) {
							pCur.close();
						}
					}
				}
			}
			if (phones != null) {
				phones.close();
			}

			if(nmsb.length() > 0 && mbsb.length() > 0){
				Globals.setNms(MainActivity.this, nmsb.substring(0, nmsb.length() - 1));
				Globals.setMbs(MainActivity.this, mbsb.substring(0, mbsb.length() - 1));
			}

			String cons;
			if(consb.length() > 0){
				cons = consb.substring(0, consb.length() - 1);
			}
			else
				cons = "";

			return cons;
		}

		@Override
		protected void onPostExecute(String cons) {
			super.onPostExecute(cons);
			Globals.setContacts(MainActivity.this, cons);
			GetContacts(cons);
		}
	}
}
