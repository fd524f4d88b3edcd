/*
 * An activity that lists the user's inbox messages in a RecyclerView and reloads them from the
 * server on every resume and on pull-to-refresh. Each load puts in a fresh empty InBoxAdapter and
 * sends an "inboxes/all" request through HausQuery. The reply comes back to hausQueryResponse,
 * which parses it into InboxVO items and appends them to that adapter. Swiping removes an item and
 * offers undo through a snackbar; some holder types cannot be swiped. Static view fields let the
 * static changeInboxIcons switch between the empty-state and list icons, and onDestroy clears
 * them. showRateDialog collects a star rating and a comment and posts them to
 * "establishments/save-evaluation".
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.InBoxAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.SnackViewPattern;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.InboxVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HausQueryListener delivers server replies to hausQueryResponse, and TopBarLeftListener routes
 * the top bar's left button to OnTopBarLeftClick.
 */
public class Inbox extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {
	private RecyclerView RVMessages;
	private InBoxAdapter inBoxAdapter;
	/**
	 * Static so the static changeInboxIcons can reach it. It holds the views of the most recently
	 * created Inbox until that Inbox is destroyed.
	 */
	private static LinearLayout LLIMGInboxCenter;
	private SwipeRefreshLayout SCInboxes;
	private HausRelativeLayout hausRelativeLayout;
	/**
	 * These share the lifetime rule of LLIMGInboxCenter: onCreate sets all four and onDestroy
	 * clears them together.
	 */
	private static ImageView IMGInboxDown, IMGInboxCenter;
	private static TextView LBNoInboxes;
	private Snackbar snackbar;
	/**
	 * ButterKnife.bind fills this through Inbox_ViewBinding, so it is null until onCreate has
	 * called bind.
	 */
	@BindView(R.id.top_bar) protected TopBar topBar;
	// called when the Activity is created
	protected void onCreate( Bundle savedInstanceState ){
	   super.onCreate( savedInstanceState ); // calls parent's onCreate
	   setContentView( R.layout.activity_inbox );
	   // Must come after setContentView, because the binding looks up R.id.top_bar in the window's
	   // views, and before the next line, which uses topBar.
	   ButterKnife.bind(this);
	   topBar.setTopBarLeftListener(this);
	   hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
	   RVMessages = (RecyclerView) findViewById( R.id.RVMessages );
		LLIMGInboxCenter = (LinearLayout) findViewById( R.id.LLIMGInboxCenter );
		IMGInboxDown = (ImageView) findViewById( R.id.IMGInboxDown );
		IMGInboxCenter = (ImageView) findViewById( R.id.IMGInboxCenter );
		// The view is cast to HausTextView but stored in a TextView field, so only TextView
		// methods are used on it.
		LBNoInboxes = (HausTextView) findViewById( R.id.LBNoInboxes );
		SCInboxes = (SwipeRefreshLayout) findViewById( R.id.SCInboxes );

		SCInboxes.setColorSchemeResources( R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3 );

	   LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this);
	   // Tells the RecyclerView that its own size may change as the adapter's contents change.
	   RVMessages.setHasFixedSize( false );
	   RVMessages.setLayoutManager(linearLayoutManager);

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper( simpleItemTouchCallback );
		itemTouchHelper.attachToRecyclerView( RVMessages );

	   // Placeholder adapter so the list has one before the first load; loadInboxes replaces it.
	   inBoxAdapter = new InBoxAdapter(Inbox.this, new ArrayList<InboxVO>());
		RVMessages.setAdapter(inBoxAdapter);

		// Pull-to-refresh reloads the list, and hausQueryResponse turns the spinner off when the
		// reply arrives.
		SCInboxes.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadInboxes();
			}
		});
   }

	/**
	 * A drag mask of 0 disables dragging; items can be swiped either left or right.
	 */
	public ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback( 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT ) {

		@Override
		public boolean onMove( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target ) {
			// Returning false means no item is ever moved by a drag.
			return false;
		}

		@Override
		public int getSwipeDirs( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Returning 0 makes new-purchase, network-invitation and coupon rows unswipeable. All
			// other rows keep the LEFT|RIGHT swipe directions from the constructor.
			return viewHolder instanceof InBoxAdapter.InboxNewPurchaseHolder || viewHolder instanceof InBoxAdapter.InboxInvitationNetworkHolder || viewHolder instanceof InBoxAdapter.InboxCouponHolder ? 0 : super.getSwipeDirs( recyclerView, viewHolder );
		}

		@Override
		public void onSwiped( RecyclerView.ViewHolder viewHolder, int direction ) {
			// The snackbar action below reads inBoxAdapter when it is tapped, not now. If
			// loadInboxes runs in between, undoDismissed is called on the new adapter.
			inBoxAdapter.removeAt( viewHolder.getAdapterPosition(), 1, true );
			snackbar = Snackbar.make( hausRelativeLayout, getString(R.string.inbox_deleted), Snackbar.LENGTH_LONG ).setAction( getString(R.string.undo), new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						inBoxAdapter.undoDismissed();
					}
				} );
			// setPattern returns the snackbar, so the action colour and show() chain onto it.
			SnackViewPattern.setPattern( snackbar ).setActionTextColor( getResources().getColor( R.color.yellow ) ).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Posting to the view's queue starts the load after the current resume pass finishes. It
		// runs on every resume, including the first one after onCreate.
		SCInboxes.post( new Runnable() {
			@Override
			public void run() {
				loadInboxes();
			}
		} );
	}

	private void loadInboxes(){
		// Each load starts from an empty adapter because the reply appends with addItem; reusing
		// the old adapter would duplicate every message.
		inBoxAdapter = new InBoxAdapter(Inbox.this, new ArrayList<InboxVO>());
		RVMessages.setAdapter(inBoxAdapter);

		String url = RoutesConst.getBaseApplicationURL() + "inboxes/all";
		Map<String, Object> params = new HashMap<>();
		// The current user is sent as a JSON string under the "userVO" key.
		params.put( "userVO", new Gson().toJson( MainApplication.userVO ) );
		// The type string "inboxes/all" is the key hausQueryResponse switches on, so it must match
		// that case label exactly.
		HausQuery.query( this, hausRelativeLayout, url, this, "inboxes/all", params, null, false, true );
	}

	private void sendEvaluation(int establishmentId, int stars, String message, int couponId){
		String url = RoutesConst.getBaseApplicationURL() + "establishments/save-evaluation";
		Map<String, Object> params = new HashMap<>();
		params.put( "establishmentId", establishmentId );
		params.put( "stars", stars );
		params.put( "message", message );
		params.put( "couponId", couponId );
		HausQuery.query( this, hausRelativeLayout, url, this, "establishments/save-evaluation", params, null, false, true );
		// The thank-you toast shows as soon as the request is sent. hausQueryResponse has no case
		// for "establishments/save-evaluation", so its reply is not processed.
		Toast.makeText( this, R.string.thanks_rate, Toast.LENGTH_LONG ).show();
	}

	/**
	 * Builds a dialog that cannot be cancelled, closed only by Skip or by a valid Rate. The chosen
	 * star count lives in a one-element array so the final-capturing listeners can change it.
	 */
	public void showRateDialog(String offerName, final int establishmentId, final int couponId){
		final android.app.AlertDialog dialogBuilder = new android.app.AlertDialog.Builder( this ).create();
		LayoutInflater inflater = this.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_star_review, null);
		dialogBuilder.setView( dialogView );
		dialogBuilder.setCancelable( false );
		// 0 means no star chosen yet; each star listener sets it to 1 through 5.
		final int[] stars = {0};


		final LinearLayout BTSkip = (LinearLayout) dialogView.findViewById(R.id.BTSkip );
		final LinearLayout BTRate = (LinearLayout) dialogView.findViewById(R.id.BTRate );
		final TextView LBTitle = (HausTextView) dialogView.findViewById(R.id.title_text );

		final ImageView StarOne = (ImageView) dialogView.findViewById( R.id.StarOne );
		final ImageView StarTwo = (ImageView) dialogView.findViewById( R.id.StarTwo );
		final ImageView StarThree = (ImageView) dialogView.findViewById( R.id.StarThree );
		final ImageView StarFour = (ImageView) dialogView.findViewById( R.id.StarFour );
		final ImageView StarFive = (ImageView) dialogView.findViewById( R.id.StarFive );

		final EditText TXComment = (EditText) dialogView.findViewById( R.id.TXComment );

		LBTitle.setText( getString(R.string.star_review_title) + " " + offerName );

		// Each star listener lights every star up to and including itself and dims the rest. For
		// example, tapping StarThree turns on One to Three, turns off Four and Five, and sets
		// stars[0] = 3.
		StarOne.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				StarOne.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarTwo.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				StarThree.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				StarFour.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				StarFive.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				stars[0] = 1;
			}
		} );

		StarTwo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				StarOne.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarTwo.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarThree.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				StarFour.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				StarFive.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				stars[0] = 2;
			}
		} );

		StarThree.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				StarOne.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarTwo.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarThree.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarFour.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				StarFive.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				stars[0] = 3;
			}
		} );

		StarFour.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				StarOne.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarTwo.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarThree.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarFour.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarFive.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_off) );
				stars[0] = 4;
			}
		} );

		StarFive.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				StarOne.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarTwo.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarThree.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarFour.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				StarFive.setImageDrawable( ContextCompat.getDrawable( Inbox.this, R.drawable.star_review_on) );
				stars[0] = 5;
			}
		} );

		BTSkip.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				dialogBuilder.dismiss();
			}
		} );

		// Rating needs at least one star and a non-blank trimmed comment. With 4 stars and "  ok "
		// it sends 4 and the untrimmed "  ok ". With 0 stars it shows only a toast, and with a
		// blank comment it marks the field as required.
		BTRate.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				if( stars[0] != 0 ){
					if( !StringUtil.isBlank( StringUtil.trim( TXComment ) ) ){
						sendEvaluation( establishmentId, stars[0], TXComment.getText().toString(), couponId );
						dialogBuilder.dismiss();
					} else {
						TXComment.setError( getString(R.string.required_field) );
					}
				} else {
					Toast.makeText( Inbox.this, R.string.select_at_least_one_star, Toast.LENGTH_SHORT ).show();
				}
			}
		} );


		dialogBuilder.show();
	}

	public HausRelativeLayout getHausRelativeLayout() {
		return hausRelativeLayout;
	}

	public void setHausRelativeLayout(HausRelativeLayout hausRelativeLayout) {
		this.hausRelativeLayout = hausRelativeLayout;
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	protected void onDestroy(){
		// The statics are cleared only if they still hold this activity's view. If a newer Inbox
		// was created first and overwrote them, they are left alone so its icons keep working.
		if( LLIMGInboxCenter == findViewById( R.id.LLIMGInboxCenter ) ){
			LLIMGInboxCenter = null;
			IMGInboxDown = null;
			IMGInboxCenter = null;
			LBNoInboxes = null;
		}
		super.onDestroy();
	}

	/**
	 * Does nothing when no Inbox views are held. A size of 0 hides the down icon and shows the
	 * centre empty-state block, fading the centre image and the no-inboxes label to full opacity
	 * over 800 ms. Any other size shows the down icon and hides the centre block.
	 */
	public static void changeInboxIcons( int size ){
		if( LLIMGInboxCenter == null ){
			return;
		}
		if( size == 0 ){
			IMGInboxDown.setVisibility( View.GONE );
			LBNoInboxes.animate().alpha( 0.0f );
			LLIMGInboxCenter.setVisibility( View.VISIBLE );
			IMGInboxCenter.animate().alpha( 1.0f ).setDuration( 800 );
			LBNoInboxes.animate().alpha( 1.0f ).setDuration( 800 );
		} else {
			IMGInboxDown.setVisibility( View.VISIBLE );
			LLIMGInboxCenter.setVisibility( View.GONE );
		}
	}

	@Override
	public void hausQueryResponse( JSONObject json, String type ) {
	  switch( type ){
		  case "inboxes/all":
			  if( json != null ){
				  try {
					  // A missing "itens" array throws a JSONException, which is caught below with
					  // an error toast.
					  JSONArray itens = json.getJSONArray("itens");
					  for( int i = 0; i < itens.length(); i++ ){
						  InboxVO inboxVO = new InboxVO();
						  JSONObject inboxResultObject = itens.getJSONObject( i );
						  // optInt and optString give 0 and "" for missing keys, so an incomplete
						  // item is still added rather than failing the parse.
						  inboxVO.setId( inboxResultObject.optInt( "id" ) );
						  inboxVO.setType( inboxResultObject.optInt( "type" ) );
						  inboxVO.setDate( inboxResultObject.optString( "date" ) );
						  // The title is taken from the "subTitle" key.
						  inboxVO.setTitle( inboxResultObject.optString( "subTitle" ) );
						  inboxVO.setText( inboxResultObject.optString( "text" ) );
						  inboxVO.setImage( inboxResultObject.optString( "image" ) );
						  inboxVO.setFromUserId( inboxResultObject.optInt( "fromUserId" ) );
						  inboxVO.setInactive( inboxResultObject.optInt( "inactive" ) );
						  inboxVO.setObject( inboxResultObject.optString( "object" ) );
						  inBoxAdapter.addItem( inboxVO );
					  }
					  // Icons are updated only for a non-empty list, so an empty reply leaves the
					  // icon views as they already were.
					  if( inBoxAdapter.getItemCount() > 0 ){
						  changeInboxIcons( inBoxAdapter.getItemCount() );
					  }
				  } catch( JSONException e ){
					  Log.e( "JSON_ERROR", "ERROR", e );
					  Toast.makeText( this, getString( R.string.error_unknown ), Toast.LENGTH_SHORT ).show();
				  }
			  }

			  // Runs for a null reply and after a parse error too, so the refresh spinner and
			  // progress overlay always stop.
			  SCInboxes.setRefreshing( false );
			  hausRelativeLayout.hideProgress();
		  break;
	  }
	}

	@Override
	public void OnTopBarLeftClick() {
		// The top bar's back button takes the same path as the system back key.
		onBackPressed();
	}
}
