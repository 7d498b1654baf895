/*
 * Plays a live channel stream with ExoPlayer and lets a remote or touch user switch channels
 * through two channel menus. One menu is built into the layout (groupRadioGroup and channelList
 * over the channels list); the other sits in a PopupWindow (popupGroupRadio and popupChannelList
 * over popupChannels). onCreate runs initViews, then initChannels, which picks the group list from
 * AppConfig, builds the player and the popup, then initGroupList. Every channel change goes
 * through playChannel, which sets streamUri and streamExtension and rebuilds the player through
 * releasePlayer and initializePlayer. Once enterFullscreen has run, channelMenuVisible lets the
 * remote keys open the popup, step through popupChannels or type a channel number, which
 * inputHandler plays after a delay.
 */
package com.melnovia.tv.exo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovia.tv.R;
import com.melnovia.tv.TigerApplication;
import com.melnovia.tv.adapter.ChannelMenuAdapter;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.model.Category;
import com.melnovia.tv.model.Channel;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements RadioGroup.OnCheckedChangeListener for the popup's group radio group, which
 * setupPopupWindow registers with this activity.
 */
public class LiveExoActivity extends Activity
        implements View.OnClickListener,RadioGroup.OnCheckedChangeListener  {

    /**
     * Created by setupPopupWindow, so it stays null when initChannels finds AppConfig.currentTab
     * outside the group list; the tap and key handlers check for null first.
     */
    private PopupWindow channelPopup;
    /**
     * Built fresh for each new player around its track selector, then handed to the media sources
     * and the DRM manager as their event listener and to the player for metadata and debug events.
     */
    private EventLogger eventLogger;
    /**
     * Passed to the media sources and the DRM session manager so that their events are delivered
     * on the main thread.
     */
    private Handler mainHandler;
    /**
     * Loads media segments with the shared bandwidth meter attached, so adaptive track selection
     * can measure throughput; manifests load through a separate factory that has no meter.
     */
    private DataSource.Factory mediaDataSourceFactory;

    private SimpleExoPlayerView playerView;
    /**
     * Installed by initViews as the process-wide default CookieHandler, accepting cookies only
     * from the server that set them.
     */
    private static final CookieManager cookieManager;
    /**
     * Read by onTracksChanged to check renderer support; releasePlayer sets it back to null.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Set to true by onPlayerError.
     */
    private boolean playerInError;
    /**
     * The last track set that onTracksChanged checked, so the unsupported-track toasts appear once
     * per new track set and not on every callback; it is reset to null when a player is created.
     */
    private TrackGroupArray lastTrackGroups;
    /**
     * Carries the play/pause intent across player rebuilds: releasePlayer saves it from the old
     * player and initializePlayer applies it to the new one. initViews and onNewIntent set it to
     * true.
     */
    private boolean playWhenReady;

    /**
     * The stream of the channel to play; initializePlayer builds the media source from it each
     * time it runs.
     */
    private Uri streamUri;
    /**
     * Text after the last '.' of the channel URL, for example "m3u8" for ".../live.m3u8". Any
     * query string after that dot stays in it, and a URL without a dot yields the whole URL,
     * because lastIndexOf returns -1 and the substring then starts at 0.
     */
    private String streamExtension;
    private SimpleExoPlayer player;
    private FrameLayout rootLayout;
    private FrameLayout detailsFrame;
    private GestureDetector gestureDetector;
    /**
     * Plain views fill the channelDetails banner shown while zapping in fullscreen; the views with
     * the "2" ids show the preview next to the menu.
     */
    private TextView channelName, channelNameOverlay;
    private TextView channelNumber, channelNumberOverlay;
    private TextView channelGroup, channelGroupOverlay;
    private TextView searchTitle,searchKeyText;
    /**
     * searchLayout shows the number typed on the remote (searchKeyText) and the name of the
     * channel it matches (searchTitle).
     */
    private LinearLayout channelDetails,searchLayout;
    private ImageView channelImage,channelImageOverlay;
    /**
     * Visible only while the player is buffering; PlayerListener toggles it.
     */
    private ProgressBar progressBar;
    /**
     * The channel and group playing, as picked from the in-layout list; a second click on that
     * same pair goes fullscreen instead of restarting the stream.
     */
    private int currentChannelIndex,currentGroupIndex;

    static {
        // bandwidthMeter is assigned here, before its declaration further down. Java allows a
        // plain assignment to a static field declared later in the class. Because the field is
        // final, it must not also get an initializer there.
        bandwidthMeter = new DefaultBandwidthMeter();
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    /**
     * One meter shared by every instance; the adaptive track selection factory and the media data
     * source factory both use it.
     */
    private static final DefaultBandwidthMeter bandwidthMeter;
    /**
     * Builds a DRM session manager that fetches licenses from licenseUrl over an HTTP source
     * without the bandwidth meter; FrameworkMediaDrm.newInstance throws UnsupportedDrmException
     * when the device cannot create the scheme.
     */
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid,
                                                       String licenseUrl, String[] keyRequestProperties, boolean multiSession) throws UnsupportedDrmException {
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false));
        if (keyRequestProperties != null) {
            // keyRequestProperties is a flat array of header name and value pairs:
            // {"A","1","B","2"} sets A=1 and B=2. With an odd length such as 3, the loop stops
            // once i reaches 2, so the unpaired last name is ignored.
            for (int i = 0; i < keyRequestProperties.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestProperties[i], keyRequestProperties[i + 1]);
            }
        }
        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid),
                drmCallback, null, this.mainHandler, this.eventLogger, multiSession);
    }

    /**
     * Player callbacks that update the UI: the buffering spinner, unsupported-track toasts,
     * decoder error toasts and recovery when the stream falls behind the live window.
     */
    private class PlayerListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // playbackState 2 is the player's buffering state, so the spinner shows only while
            // buffering and hides when idle, ready or ended.
            LiveExoActivity.this.progressBar.setVisibility((playbackState == 2) ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            boolean inError = LiveExoActivity.this.playerInError;
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // A reference comparison: the check runs only when the player reports a new
            // TrackGroupArray object.
            if (trackGroups != LiveExoActivity.this.lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = LiveExoActivity.this.trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // Track types 2 and 1 are video and audio, matching the toast texts; support
                    // value 1 means the renderer exists but cannot play any of the tracks offered.
                    if (mappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
                        LiveExoActivity.this.showToastFromResource(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
                        LiveExoActivity.this.showToastFromResource(R.string.error_unsupported_audio);
                    }
                }
                // Saved even when mappedTrackInfo is null, so the same track set is not checked
                // again.
                LiveExoActivity.this.lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String str = null;
            // Type 1 is a renderer error. Only decoder initialization failures get a message; any
            // other error shows no toast but still sets playerInError.
            if (error.type == 1) {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null decoderName means no decoder was found, and the message explains why:
                    // the decoder query failed, no secure decoder exists for the MIME type, or no
                    // decoder exists at all. A non-null name means that decoder was found but
                    // failed to start.
                    if (decoderException.decoderName == null) {
                        if (decoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            str = LiveExoActivity.this.getString(R.string.error_querying_decoders);
                        } else if (decoderException.secureDecoderRequired) {
                            str = LiveExoActivity.this.getString(R.string.error_no_secure_decoder, decoderException.mimeType);
                        } else {
                            str = LiveExoActivity.this.getString(R.string.error_no_decoder, decoderException.mimeType);
                        }
                    } else {
                        str = LiveExoActivity.this.getString(R.string.error_instantiating_decoder, decoderException.decoderName);
                    }
                }
            }
            if (str != null) {
                LiveExoActivity.this.showToast(str);
            }
            // Set after any toast, so it reflects every kind of player error.
            LiveExoActivity.this.playerInError = true;
            // A live stream the player fell too far behind cannot resume where it was.
            // initializePlayer keeps the existing player, builds a new source for the same
            // streamUri and prepares it with the position reset, so playback rejoins the live
            // edge.
            if (LiveExoActivity.isBehindLiveWindow(error)) {
                LiveExoActivity.this.initializePlayer();
            }
        }
    }

    /**
     * extension comes without a dot. When it is empty the type is inferred from the URI; otherwise
     * "." + extension is inferred, e.g. "m3u8" becomes ".m3u8". An unrecognised type throws
     * IllegalStateException, which nothing here catches. VodExoActivity builds its source here too.
     */
    static MediaSource buildMediaSource(Uri uri, String extension, DataSource.Factory manifestDataSourceFactory,
            DataSource.Factory mediaDataSourceFactory, Handler mainHandler, EventLogger eventLogger) {
        int type;
        if (TextUtils.isEmpty(extension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + extension);
        }
        // The content type constants are 0 DASH, 1 SmoothStreaming, 2 HLS and 3 other, which goes
        // to the generic extractor source. DASH and SmoothStreaming load manifests through
        // manifestDataSourceFactory; HLS and the extractor use only the media factory.
        switch (type) {
            case 0:
                return new DashMediaSource(uri, manifestDataSourceFactory,
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case 1:
                return new SsMediaSource(uri, manifestDataSourceFactory,
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case 2:
                return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
            case 3:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory,
                        new DefaultExtractorsFactory(), mainHandler, eventLogger);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Gets a factory from the application object. The shared bandwidth meter is passed only when
     * useBandwidthMeter is true: initViews asks for one with the meter for media, and
     * initializePlayer asks for one without it for manifests.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((TigerApplication) getApplication()).buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Used only for DRM license requests, always without the bandwidth meter.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((TigerApplication) getApplication()).buildHttpDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Only source errors (type 0) can mean the player fell behind the live window. The whole cause
     * chain is walked because the BehindLiveWindowException may be wrapped in other exceptions.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException error) {
        if (error.type != 0) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private void showToastFromResource(int i) {
        showToast(getString(i));
    }

    /**
     * Does nothing when no player exists. Nulling trackSelector and eventLogger makes the next
     * initializePlayer call build new ones together with the new player.
     */
    private void releasePlayer() {
        if (this.player != null) {
            // Read before release so that the next player starts in the same play or pause state.
            this.playWhenReady = this.player.getPlayWhenReady();
            this.player.release();
            this.player = null;
            this.trackSelector = null;
            this.eventLogger = null;
        }
    }

    /**
     * A single tap opens the popup channel menu, but only in fullscreen mode and only while the
     * popup is not already open; the tap is consumed in every case.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if(channelPopup!=null&&!channelPopup.isShowing())
            {
                if(channelMenuVisible){
                    showChannelPopup();
                }
            }
            return true;
        }
    }

    /**
     * Works in two stages. The player, track selector and event logger are created only when
     * player is null. The media source for the current streamUri is then built and prepared on
     * every call, so calling this with a live player restarts the same stream on that player.
     */
    private void initializePlayer() {
        UUID uuid;
        int errorStringId;
        Intent intent = getIntent();
        // On a DRM failure the method returns early and player stays null, so a later call tries
        // to create it again.
        boolean createPlayer = this.player == null;
        if (createPlayer) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            this.trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            this.lastTrackGroups = null;
            this.eventLogger = new EventLogger(this.trackSelector);
            // DRM is set up only when the launching intent carries a scheme UUID; the license URL,
            // key request properties and multi-session flag come from the same intent.
            if (intent.hasExtra("drm_scheme_uuid")) {
                uuid = UUID.fromString(intent.getStringExtra("drm_scheme_uuid"));
            } else {
                uuid = null;
            }
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
            if (uuid != null) {
                String licenseUrl = intent.getStringExtra("drm_license_url");
                String[] keyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties");
                boolean multiSession = intent.getBooleanExtra("drm_multi_session", false);
                // Framework DRM needs API level 18 or higher; below that no manager is built and
                // the unsupported-DRM message is chosen.
                if (Util.SDK_INT < 18) {
                    drmSessionManager = null;
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        drmSessionManager = buildDrmSessionManager(uuid, licenseUrl, keyRequestProperties, multiSession);
                        errorStringId = R.string.error_drm_unknown;
                    } catch (UnsupportedDrmException e) {
                        drmSessionManager = null;
                        // Reason 1 means the device does not support the requested scheme; any
                        // other reason gets the generic DRM message.
                        if (e.reason == 1) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        } else {
                            errorStringId = R.string.error_drm_unknown;
                        }
                    }
                }
                if (drmSessionManager == null) {
                    showToastFromResource(errorStringId);
                    return;
                }
            } else {
                drmSessionManager = null;
            }
            // Mode 0 turns extension decoders off; when the application enables extensions, 1 uses
            // them and 2 prefers them over platform decoders.
            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
            int extensionRendererMode = 0;
            if (((TigerApplication) getApplication()).isExtensionsEnabled()) {
                extensionRendererMode = preferExtensionDecoders ? 2 : 1;
            }
            this.player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode), this.trackSelector);
            this.player.addListener(new PlayerListener());
            this.player.addListener(this.eventLogger);
            this.player.setMetadataOutput(this.eventLogger);
            this.player.setAudioDebugListener(this.eventLogger);
            this.player.setVideoDebugListener(this.eventLogger);
            // Attaching the player to the view is what routes its video output and controls to the
            // screen.
            this.playerView.setPlayer(this.player);
            this.playerView.setResizeMode(3);
            this.player.setPlayWhenReady(this.playWhenReady);
            this.player.setRepeatMode(1);
        }
        // Exactly one URI is used, so the single-source branch below is the one taken; the array
        // form would allow several streams to be joined in sequence.
        Uri[] uris = {streamUri};
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i3 = 0; i3 < uris.length; i3++) {
            mediaSources[i3] = buildMediaSource(uris[i3], this.streamExtension, buildDataSourceFactory(false),
                    this.mediaDataSourceFactory, this.mainHandler, this.eventLogger);
        }
        // With more than one source they would be concatenated into one timeline.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
        // The two flags reset the playback position but keep the player's other state, so a
        // re-prepare starts the new source from its default position.
        this.player.prepare(mediaSource, true, false);
    }
    /**
     * Group of the channel last played from the popup, the in-layout list or a key;
     * setupPopupWindow's dismiss listener and enterFullscreen use it to bring the popup back to
     * that group.
     */
    private int selectedGroup=0;
    /**
     * Index of the playing channel within popupChannels or channels. The up and down keys step
     * from it and the number entry sets it.
     */
    private int selectedChannel=0;
    /**
     * Group most recently checked in either radio group; both checked-change listeners write it,
     * so it can differ from selectedGroup while the user browses without picking.
     */
    private int focusUpGroup=0;

    /**
     * Group most recently shown by a radio group or restored by the popup's dismiss listener; the
     * long-click handlers read its name.
     */
    private Category category;
    /**
     * Must run before initChannels, because initializePlayer needs mediaDataSourceFactory,
     * mainHandler and playerView, all set here.
     */
    public void initViews() {
        playWhenReady = true;
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        // setDefault changes the cookie handler for the whole process, so it is set only when
        // another handler is in place.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        this.rootLayout=(FrameLayout)findViewById(R.id.root);
        this.detailsFrame=(FrameLayout)findViewById(R.id.detailsFrame);
        this.playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        this.playerView.requestFocus();
        this.channelName=(TextView)findViewById(R.id.channelName);
        this.channelNameOverlay=(TextView)findViewById(R.id.channelName2);
        this.channelNumber=(TextView)findViewById(R.id.channelNumber);
        this.channelNumberOverlay=(TextView)findViewById(R.id.channelNumber2);
        this.channelGroup=(TextView)findViewById(R.id.channelGroup);
        this.channelGroupOverlay=(TextView)findViewById(R.id.channelGroup2);
        this.channelDetails=(LinearLayout)findViewById(R.id.channelDetails);
        this.channelImage=(ImageView)findViewById(R.id.channelImage);
        this.channelImageOverlay=(ImageView)findViewById(R.id.channelImage2);

        this.searchLayout=(LinearLayout)findViewById(R.id.search_lay);
        this.searchTitle=(TextView)findViewById(R.id.search_title);
        this.searchKeyText=(TextView)findViewById(R.id.input_key);
        this.progressBar = (ProgressBar) findViewById(R.id.exo_player_progress_bar);
    }
    /**
     * Backs popupChannelAdapter; the channel up and down keys and the number entry index into it.
     */
    private List<Channel> popupChannels=new ArrayList<>();
    /**
     * Backs channelAdapter for the list built into the layout; updateChannelPreview reads names
     * and logos from it.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Points at AppConfig's own category list, not a copy, once initChannels assigns it.
     */
    private List<Category> groups = new ArrayList<>();
    /**
     * Rebuilds the player from scratch for the new URL rather than re-preparing the old one, so
     * track selection and logging start fresh.
     */
    public void playChannel(Channel targetChannel)
    {
        this.streamUri = Uri.parse(targetChannel.getUrl());
        String ext=targetChannel.getUrl();
        this.streamExtension=ext.substring(ext.lastIndexOf(".")+1).trim();
        releasePlayer();
        initializePlayer();
        // Clearing the typed digits also ends any pending number-entry check chain, which
        // reschedules itself only while digitInput is not empty.
        digitInput="";
    }
    /**
     * Does nothing when AppConfig.currentTab is outside the group list, leaving category null,
     * which later code treats as "select group 0". selectedPosition 1 picks the live lists; any
     * other value picks the hidden lists.
     */
    private void initChannels() {
        groups= AppConfig.selectedPosition==1?AppConfig.liveCategories:AppConfig.pornCategories;
        // Created before the range check, so onTouchEvent finds it set even when no group is
        // shown.
        gestureDetector = new GestureDetector(this, new TapListener());
        // Index 0 holds the favourites, which come from getChannelList, while any other index
        // reads the category's own channels; selectedChannel comes from AppConfig.lastIndex and
        // must be in range for that list.
        if(AppConfig.currentTab<groups.size()) {
            category = groups.get(AppConfig.currentTab);
            selectedGroup = AppConfig.currentTab;
            selectedChannel = AppConfig.lastIndex;
            if(AppConfig.currentTab!=0) {
                streamUri = Uri.parse(category.getChannels().get(selectedChannel).getUrl());
                String ext=category.getChannels().get(selectedChannel).getUrl();
                streamExtension=ext.substring(ext.lastIndexOf(".")+1).trim();
            }else{
                channels.clear();
                channels.addAll(getChannelList()
                );
                streamUri = Uri.parse(channels.get(selectedChannel).getUrl());
                String ext=channels.get(selectedChannel).getUrl();
                streamExtension=ext.substring(ext.lastIndexOf(".")+1).trim();
            }
            // Builds the player for the streamUri chosen above; the popup is set up only after it.
            initializePlayer();
            // Must come before the overlay lines below: checking the popup's radio button fires
            // onCheckedChanged, which fills popupChannels and sets focusUpGroup to currentTab.
            setupPopupWindow();
            // Records the starting channel so that clicking it in the in-layout list enters
            // fullscreen instead of restarting it.
            currentChannelIndex=AppConfig.lastIndex;
            currentGroupIndex=AppConfig.currentTab;
            channelNumberOverlay.setText(Integer.toString(currentChannelIndex+1));
            // The displayed number is the index plus one, so index 0 shows as channel "1".
            channelNameOverlay.setText(popupChannels.get(currentChannelIndex).getName());
            // focusUpGroup already equals currentTab here, because setupPopupWindow's radio check
            // ran onCheckedChanged.
            channelGroupOverlay.setText(groups.get(focusUpGroup).getName());
            channelImageOverlay.setImageResource(R.drawable.channel_laoding);
            try {
                Picasso.with(getApplicationContext()).load(popupChannels.get(currentChannelIndex).getLogo()).placeholder(R.drawable.channel_laoding).into(channelImageOverlay);
            } catch (Exception exception) {
            }
        }

    }
    /**
     * Returns the live favourites when selectedPosition is 1, otherwise the hidden list's (vod)
     * favourites.
     */
    private List<Channel> getChannelList()
    {
        return AppConfig.selectedPosition==1?AppConfig.favourites.getLiveFavourites():AppConfig.favourites.getVodFavourites();
    }
    private ListView popupChannelList;
    private ListView channelList;
    private RadioGroup popupGroupRadio;
    private RadioGroup groupRadioGroup;
    /**
     * Re-checking selectedGroup makes the popup open on the group that is playing, which also
     * reloads popupChannels through onCheckedChanged, before the list is focused at the playing
     * channel.
     */
    private void showChannelPopup() {
        channelDetails.setVisibility(View.GONE);
        ((RadioButton)popupGroupRadio.findViewById(selectedGroup)).setChecked(true);
        popupGroupRadio.clearFocus();
        // Shown anchored to the left edge of rootLayout at full height.
        channelPopup.showAtLocation(rootLayout, Gravity.LEFT, 0, 0);
        popupChannelList.clearFocus();
        popupChannelList.requestFocus();
        popupChannelList.requestFocusFromTouch();
        // Scrolls the list to the playing channel; this assumes popupChannels belongs to
        // selectedGroup, which the radio check above ensures.
        popupChannelList.setSelection(selectedChannel);
    }

    /**
     * Builds the in-layout group menu from the same groups list and checks the starting group so
     * that channels and channelAdapter are filled.
     */
    public void initGroupList() {
        groupRadioGroup = (RadioGroup) findViewById(R.id.pac_content);
        channelList = (ListView) findViewById(R.id.chn_list);
        channelList.setNextFocusDownId(R.id.chn_list);
        channelList.setNextFocusUpId(R.id.chn_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // One radio button per group; its view id is set to the group's index, so findViewById(i)
        // and checkedId map straight to groups.get(i).
        for (int i=0; i < groups.size(); i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.package_item2, groupRadioGroup, false);
            radioButton.setText(groups.get(i).getName());
            radioButton.setId(i);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AppConfig.dpToPx(this,3), AppConfig.dpToPx(this,3), AppConfig.dpToPx(this,3), 0);
            groupRadioGroup.addView(radioButton, layoutParams);
        }
        // Registered before the first button is checked, so that first check fills channels and
        // creates channelAdapter; the notifyDataSetChanged at the end relies on this.
        groupRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A group whose id is "0" holds the favourites and takes its list from
                // getChannelList; any other group lists its own channels.
                focusUpGroup=checkedId;
                category=groups.get(checkedId);
                if(!category.getId().equals("0")){
                    channels.clear();
                    channels.addAll(category.getChannels());
                }else{
                    channels.clear();
                    channels.addAll(getChannelList());
                }
                // The adapter wraps the channels list itself, so later changes only need a notify,
                // not a new adapter.
                if(channelAdapter!=null) {
                    channelAdapter.notifyDataSetChanged();
                }else {
                    channelAdapter = new ChannelMenuAdapter(getApplicationContext(), channels);
                    channelList.setAdapter(channelAdapter);
                    channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Records the click as the playing channel and group, so the popup and
                            // the up and down keys later continue from this channel.
                            selectedChannel=position;
                            selectedGroup=focusUpGroup;
                            // Clicking the channel already playing in the same group goes to
                            // fullscreen; any other click plays the channel and refreshes the
                            // preview.
                            if(currentChannelIndex==selectedChannel&&currentGroupIndex==focusUpGroup) {
                                enterFullscreen();
                            }else{
                                currentChannelIndex=selectedChannel;
                                currentGroupIndex=focusUpGroup;
                                playChannel(channels.get(selectedChannel));
                                updateChannelPreview(selectedChannel);
                            }
                        }
                    });
                    // A long click toggles the channel in the favourites for the current mode,
                    // selectedPosition 1 using the live list and any other value the vod list.
                    channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Channel targetChannel=channels.get(i);
                            // Membership is checked in the same list that the toggle below
                            // changes.
                            boolean isFavourite=AppConfig.selectedPosition==1?AppConfig.favourites.isLiveFavourite(targetChannel):AppConfig.favourites.isVodFavourite(targetChannel);
                            if(isFavourite){
                                if(AppConfig.selectedPosition==1){
                                    AppConfig.favourites.removeLiveFavourite(targetChannel);
                                }else{
                                    AppConfig.favourites.removeVodFavourite(targetChannel);
                                }
                                // Only a group named "FAVORITE" is reloaded, so a removed channel
                                // disappears from it at once; other groups keep their lists.
                                if(category.getName().equals("FAVORITE")){
                                    channels.clear();
                                    channels.addAll(AppConfig.selectedPosition==1?AppConfig.favourites.getLiveFavourites():AppConfig.favourites.getVodFavourites());
                                }
                            }else{
                                if(AppConfig.selectedPosition==1){
                                    AppConfig.favourites.addLiveFavourite(targetChannel);
                                }else{
                                    AppConfig.favourites.addVodFavourite(targetChannel);
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            // Returning true consumes the long click so it does not also play the
                            // channel.
                            return true;
                        }
                    });
                }
                // Focus moves from the radio group to the first channel;
                // setNextFocusLeftId(checkedId) lets the left key go back to the group's button.
                group.clearFocus();
                channelList.clearFocus();
                channelList.requestFocus();
                channelList.requestFocusFromTouch();
                channelList.setSelection(0);
                channelList.setNextFocusLeftId(checkedId);
            }
        });
        ((RadioButton)groupRadioGroup.findViewById(category!=null?selectedGroup:0)).setChecked(true);
        // Reloads channels when the group shown differs from the playing group, picking favourites
        // or category channels by the same id "0" rule as the listener.
        if(selectedGroup!=focusUpGroup){
            category=groups.get(selectedGroup);
            if(category.getId().equals("0")){
                channels.clear();
                channels.addAll(getChannelList());
            }else{
                channels.clear();
                channels.addAll(category.getChannels());
            }
        }
        // channelAdapter exists here because checking a button above created it through the
        // listener.
        channelAdapter.notifyDataSetChanged();
    }
    /**
     * Fills the preview next to the in-layout menu from channels and the shown group; a Picasso
     * failure is ignored and the loading image stays.
     */
    public void updateChannelPreview(int targetChannel)
    {
        channelNumberOverlay.setText(Integer.toString(targetChannel+1));
        channelNameOverlay.setText(channels.get(targetChannel).getName());
        channelGroupOverlay.setText(groups.get(focusUpGroup).getName());
        channelImageOverlay.setImageResource(R.drawable.channel_laoding);
        try {
        Picasso.with(getApplicationContext()).load(channels.get(targetChannel).getLogo()).placeholder(R.drawable.channel_laoding).into(channelImageOverlay);
        } catch (Exception exception) {
        }
    }
    /**
     * Fills the fullscreen banner from popupChannels, then shows it after 1 s and hides it at 5.5
     * s, so it stays on screen for about 4.5 s.
     */
    public void showChannelInfo(int targetChannel)
    {
        channelNumber.setText(Integer.toString(targetChannel+1));
        channelName.setText(popupChannels.get(targetChannel).getName());
        channelGroup.setText(groups.get(focusUpGroup).getName());
        channelImage.setImageResource(R.drawable.channel_laoding);
        try {
            Picasso.with(getApplicationContext()).load(popupChannels.get(targetChannel).getLogo()).placeholder(R.drawable.channel_laoding).into(channelImage);
        } catch (Exception exception) {
        }
        // A new Handler is created on each call and earlier posts are not cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channelDetails.setVisibility(View.VISIBLE);
            }
        }, 1000);
        // Runs 4.5 s after the show post above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channelDetails.setVisibility(View.GONE);
            }
        }, 5500);
    }
    /**
     * Up to API level 23 the player is released on pause and rebuilt in onResume; from API 24,
     * where an activity can stay visible while paused in multi-window, that happens in onStop and
     * onStart instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Together with onStop, exactly one of the two callbacks releases the player for a given
        // SDK level.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }
    /**
     * The order matters: views and data source factories first, then the group list and player,
     * then the in-layout menu, which uses the category and selectedGroup set by initChannels.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_exo);
        // Finds every view, sets up the data source factories and the cookie handler.
        initViews();
        // Chooses the group and channel, starts the player and builds the popup.
        initChannels();
        // Needs the groups list that initChannels has set.
        initGroupList();
    }
    private ChannelMenuAdapter popupChannelAdapter;
    private ChannelMenuAdapter channelAdapter;
    /**
     * Builds the popup channel menu: group buttons on one side and popupChannelList on the other,
     * sharing the groups list with the in-layout menu.
     */
    protected void setupPopupWindow() {
        LayoutInflater inflater = (LayoutInflater)
                getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popupwindow, null, false);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        // The last argument makes the popup focusable, so remote keys go to its lists while it is
        // open.
        channelPopup = new PopupWindow(popupView, width, height, true);
        channelPopup.setAnimationStyle(R.style.AnimationFade);
        channelPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The popup layout reuses the same ids as the in-layout menu, but they are looked up in
        // popupView, so they resolve to the popup's own views.
        popupGroupRadio = (RadioGroup) popupView.findViewById(R.id.pac_content);
        popupChannelList = (ListView) popupView.findViewById(R.id.chn_list);
        popupChannelList.setNextFocusDownId(R.id.chn_list);
        popupChannelList.setNextFocusUpId(R.id.chn_list);
        LayoutInflater inflater2 = LayoutInflater.from(this);
        for (int i=0; i < groups.size(); i++) {
            RadioButton radioButton = (RadioButton) inflater2.inflate(R.layout.package_item2, popupGroupRadio, false);
            radioButton.setText(groups.get(i).getName());
            // As in the in-layout menu, the button id equals the group index, which
            // onCheckedChanged uses to index groups.
            radioButton.setId(i);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AppConfig.dpToPx(this,3), AppConfig.dpToPx(this,3), AppConfig.dpToPx(this,3), 0);
            popupGroupRadio.addView(radioButton, layoutParams);
        }
        // Registered before the check that follows, so that check fills popupChannels and creates
        // popupChannelAdapter.
        popupGroupRadio.setOnCheckedChangeListener(this);
        ((RadioButton)popupGroupRadio.findViewById(category!=null?selectedGroup:0)).setChecked(true);
        // On close, when the user browsed to another group without picking a channel,
        // popupChannels is reloaded for the playing group so the up and down keys and the number
        // entry keep indexing it.
        channelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Equal when a channel was picked, because the item click sets selectedGroup to
                // focusUpGroup before dismissing.
                if(selectedGroup!=focusUpGroup){
                    focusUpGroup=selectedGroup;
                    category=groups.get(selectedGroup);
                    if(category.getId().equals("0")){
                        popupChannels.clear();
                        popupChannels.addAll(getChannelList());
                    }else{
                        popupChannels.clear();
                        popupChannels.addAll(category.getChannels());
                    }
                }
                // popupChannelAdapter was created by the radio check in setupPopupWindow, so it is
                // set here.
                popupChannelAdapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * Hides the side menu and the details panel, removes rootLayout's margins so the video fills
     * the screen, and turns on the remote-key and tap handling.
     */
    public void enterFullscreen() {
        LinearLayout channelDetailsLayout=findViewById(R.id.channelDetailsLayout);
        LinearLayout channelMenuListStart=findViewById(R.id.channelMenuListStart);
        channelDetailsLayout.setVisibility(View.GONE);
        channelMenuListStart.setVisibility(View.GONE);
        // Only ever set, to true, here; until then the center, up, down and digit keys and taps do
        // nothing but are still consumed.
        channelMenuVisible = true;
        // Channel up/down and number entry index popupChannels, so it follows the playing group.
        ((RadioButton)popupGroupRadio.findViewById(selectedGroup)).setChecked(true);
        detailsFrame.setVisibility(View.VISIBLE);
        // The cast requires rootLayout's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Mirrors the in-layout group listener but fills popupChannels and the popup's list.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The radio id is the group index, because setupPopupWindow set each id to i.
        focusUpGroup=i;
        category=groups.get(i);
        if(!category.getId().equals("0")){
            popupChannels.clear();
            popupChannels.addAll(category.getChannels());
        }else{
            popupChannels.clear();
            popupChannels.addAll(getChannelList());
        }
        if(popupChannelAdapter!=null) {
            popupChannelAdapter.notifyDataSetChanged();
        }else {
            popupChannelAdapter = new ChannelMenuAdapter(this, popupChannels);
            popupChannelList.setAdapter(popupChannelAdapter);
            // Picking a channel from the popup plays it, shows the banner and closes the popup.
            popupChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    selectedChannel=position;
                    // Set before dismiss so that the dismiss listener sees the groups as equal and
                    // keeps the new list.
                    selectedGroup=focusUpGroup;
                    playChannel(popupChannels.get(selectedChannel));
                    showChannelInfo(selectedChannel);
                    // Closing triggers onDismiss, which only refreshes the adapter here.
                    channelPopup.dismiss();
                }
            });
            popupChannelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Channel targetChannel=popupChannels.get(i);
                    boolean isFavourite=AppConfig.selectedPosition==1?AppConfig.favourites.isLiveFavourite(targetChannel):AppConfig.favourites.isVodFavourite(targetChannel);
                    if(isFavourite){
                        if(AppConfig.selectedPosition==1){
                            AppConfig.favourites.removeLiveFavourite(targetChannel);
                        }else{
                            AppConfig.favourites.removeVodFavourite(targetChannel);
                        }
                        // As in the in-layout menu, only a group named "FAVORITE" drops a removed
                        // channel from the list at once.
                        if(category.getName().equals("FAVORITE")){
                            popupChannels.clear();
                            popupChannels.addAll(AppConfig.selectedPosition==1?AppConfig.favourites.getLiveFavourites():AppConfig.favourites.getVodFavourites());
                        }
                    }else{
                        if(AppConfig.selectedPosition==1){
                            AppConfig.favourites.addLiveFavourite(targetChannel);
                        }else{
                            AppConfig.favourites.addVodFavourite(targetChannel);
                        }
                    }
                    // Returning true below keeps the long click from also playing the channel.
                    popupChannelAdapter.notifyDataSetChanged();
                    return true;
                }
            });
        }
        // Moves focus to the first channel of the chosen group; the left key leads back to that
        // group's button.
        radioGroup.clearFocus();
        popupChannelList.clearFocus();
        popupChannelList.requestFocus();
        popupChannelList.requestFocusFromTouch();
        // Scrolls to the top of the newly chosen group, not to the playing channel.
        popupChannelList.setSelection(0);
        popupChannelList.setNextFocusLeftId(i);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * From API 24 the player is built here, mirroring the release in onStop; when the player still
     * exists, the call only prepares the current stream again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    /**
     * Up to API 23 this always rebuilds or re-prepares; on later levels it runs only when no
     * player exists, for example after onNewIntent released it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A failed DRM setup leaves player null, so this retries on every resume.
        if (Util.SDK_INT <= 23 || this.player == null) {
            initializePlayer();
        }
    }

    /**
     * Removes pending number-entry ticks so that none run after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        inputHandler.removeCallbacks(digitInputRunnable);
    }

    /**
     * Releases the current player and stores the new intent, so that the next initializePlayer
     * reads its DRM extras; onResume then finds player null and builds a new one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        this.playWhenReady = true;
        // getIntent returns this intent from now on.
        setIntent(intent);
    }


    /**
     * Taps go to gestureDetector first, which consumes single taps to open the popup; other events
     * go to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // gestureDetector is set in initChannels, which onCreate calls before any touch can
        // arrive.
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial the activity closes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The player is built again once the first requested permission is granted.
            initializePlayer();
        } else {
            showToastFromResource(R.string.storage_permission_denied);
            finish();
        }
    }
    /**
     * Gates the key and tap handlers; false while the side menu is showing.
     */
    private boolean channelMenuVisible;
    /**
     * Every key listed here returns true, so it is consumed even when channelMenuVisible is false
     * and nothing happens; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Center and enter open the popup channel menu in fullscreen.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            {
                if(channelMenuVisible) {
                    if (channelPopup != null && !channelPopup.isShowing()) {
                        showChannelPopup();
                    }
                }
            }
            // Consumed whether or not the popup opened.
            return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
            {
                if(channelMenuVisible) {
                    if (channelPopup != null && !channelPopup.isShowing()) {
                        // Up steps to the next channel and wraps from the last to the first: with
                        // 5 channels, index 4 goes to 0.
                        selectedChannel = (selectedChannel==(popupChannels.size()-1))?0:(selectedChannel+1);
                        playChannel(popupChannels.get(selectedChannel));
                        showChannelInfo(selectedChannel);
                    }
                }
            }
            return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            {
                if(channelMenuVisible) {
                    if (channelPopup != null && !channelPopup.isShowing()) {
                        // Down steps back and wraps from the first to the last: with 5 channels,
                        // index 0 becomes 5 - 1 = 4.
                        selectedChannel = ((selectedChannel==0?popupChannels.size():selectedChannel)-1);
                        playChannel(popupChannels.get(selectedChannel));
                        showChannelInfo(selectedChannel);
                    }
                }
            }
            return true;
            case KeyEvent.KEYCODE_BACK: {
                // While the popup is open, back only closes it; otherwise it runs the normal back
                // behaviour.
                if (channelPopup != null && channelPopup.isShowing()) {
                    channelPopup.dismiss();
                    return true;
                }else{
                    // Falls through to return true once the default back handling has run.
                    super.onBackPressed();
                }
            }
            return true;
            // Each digit key appends its digit to digitInput and shows the channel with that
            // number, using index = number - 1.
            case KeyEvent.KEYCODE_0:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Leading zeros vanish in parseInt, so "0" then "5" gives "05", which parses
                    // to 5 and selects index 4.
                    digitInput=digitInput+"0";
                    searchKeyText.setText(digitInput);

                    // parseInt sees every digit typed since the last play or reset, so "1" then
                    // "2" parses as 12.
                    int index=Integer.parseInt(digitInput)-1;
                    // A lone "0" gives -1 and a number above the list size is out of range. Both
                    // show the message and return without restarting the timer, so any earlier
                    // check chain keeps running and clears the input when it fires.
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    // Starting a fresh chain restarts the wait from this digit.
                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_1:
            {
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Key 1 follows the same steps, so typing "1" then "2" builds "12" and selects
                    // index 11 if popupChannels has at least 12 entries.
                    digitInput=digitInput+"1";
                    searchKeyText.setText(digitInput);

                    // Index 0 for a lone "1", the first channel in popupChannels.
                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    // Restarts the delay from this digit before the number is played.
                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_2:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling as key 0, for the digit 2.
                    digitInput=digitInput+"2";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    // For "2" with only one channel, index 1 is above size - 1 = 0, so the message
                    // appears.
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_3:
            {
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 3.
                    digitInput=digitInput+"3";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_4:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 4.
                    digitInput=digitInput+"4";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_5:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 5.
                    digitInput=digitInput+"5";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_6:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 6.
                    digitInput=digitInput+"6";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_7:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 7.
                    digitInput=digitInput+"7";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_8:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 8.
                    digitInput=digitInput+"8";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            return true;
            case KeyEvent.KEYCODE_9:{
                if(channelMenuVisible) {
                    if(searchLayout.getVisibility()==View.GONE)
                    {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    // Same digit handling for the digit 9.
                    digitInput=digitInput+"9";
                    searchKeyText.setText(digitInput);

                    int index=Integer.parseInt(digitInput)-1;
                    if(index<0||index>popupChannels.size()-1){
                        searchTitle.setText("No exist data");
                        return true;
                    }
                    searchTitle.setText(popupChannels.get(index).getName());

                    scheduleDigitInputCheck();
                }
            }
            // Consumed even when channelMenuVisible is false.
            return true;
        }
        // Any key not listed above gets the default activity handling.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created with the activity on the main thread, so the ticks run on the UI thread and can
     * touch views.
     */
    private Handler inputHandler=new Handler();
    /**
     * Digits typed since the last play; playChannel and the out-of-range branch of the check empty
     * it, and an empty value stops the tick chain.
     */
    private String digitInput="";
    /**
     * The tick runnable of the latest digit, kept so that the next digit or onDestroy can remove
     * it.
     */
    private Runnable digitInputRunnable;
    /**
     * Number of reschedules since the last digit; the check plays the channel once it exceeds 3.
     */
    int tickCount;
    // Ticks once a second; after a few ticks the typed channel number is played.
    private void scheduleDigitInputCheck()
    {
        // Reset on each digit so that the wait always counts from the latest key press.
        tickCount=0;
        // Drops the chain of the previous digit, so only one check runs.
        inputHandler.removeCallbacks(digitInputRunnable);
         // A new runnable is built for each digit but reads the shared fields, so it always sees
         // the latest digitInput and tickCount.
         digitInputRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires on the fifth run. The first run is immediate with tickCount 0, and each
                // reschedule adds 1 and waits 1 s, so play starts about 4 s after the last digit.
                // playChannel clears digitInput, which ends the chain.
                if(tickCount>3&&!digitInput.isEmpty()) {
                    // The index is parsed again from the final digits, which may differ from the
                    // ones checked in onKeyDown when more digits arrived.
                    int channelInput = Integer.parseInt(digitInput) - 1;
                    // Too large a number is dropped: the input is cleared and the overlay hidden
                    // without changing the channel.
                    if (channelInput >= popupChannels.size()) {
                        digitInput="";
                        searchLayout.setVisibility(View.GONE);
                    } else {
                        searchLayout.setVisibility(View.GONE);
                        // Stored and copied into selectedChannel, so the up and down keys continue
                        // from the channel just reached.
                        pendingChannelIndex = channelInput;
                        // Keeps the key handlers in step with what is now playing.
                        selectedChannel=pendingChannelIndex;
                        playChannel(popupChannels.get(pendingChannelIndex));
                        showChannelInfo(pendingChannelIndex);
                    }
                }else if(!digitInput.isEmpty()){
                    // An empty digitInput, for example after an up or down key played a channel,
                    // ends the chain here without playing anything.
                    scheduleNextDigitTick();
                }
            }
        };
        digitInputRunnable.run();
    }
    /**
     * Counts one more tick and queues the same runnable to run again one second later.
     */
    private void scheduleNextDigitTick()
    {
        tickCount++;
                // postAtTime uses the uptimeMillis clock, so the next run is about 1000 ms from
                // now.
                long schedTime = SystemClock.uptimeMillis() + 1000L;
                inputHandler.postAtTime(digitInputRunnable,schedTime);

    }
    /**
     * The channel index chosen by the most recent number entry; it starts at 0.
     */
    private int pendingChannelIndex = 0;
}
