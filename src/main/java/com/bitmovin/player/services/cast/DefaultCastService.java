package com.bitmovin.player.services.cast;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.RemoteControlCustomData;
import com.bitmovin.player.cast.data.RemoteControlMessage;
import com.bitmovin.player.cast.data.RemoteControlMethodCallMessageData;
import com.bitmovin.player.cast.data.callback.CastCallbackPayload;
import com.bitmovin.player.cast.data.callback.CastCallbacks;
import com.bitmovin.player.cast.data.callback.CastEventCallback;
import com.bitmovin.player.cast.data.callback.CastEventSpec;
import com.bitmovin.player.cast.data.callback.CastMethodCallback;
import com.bitmovin.player.cast.data.callback.CastMethodName;
import com.bitmovin.player.cast.data.callback.CastMethodSpec;
import com.bitmovin.player.config.CastConfiguration;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.events.EventBusImpl;
import com.bitmovin.player.util.MediaUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Communication Interface between the cast media router and the connected chromecast implemented by the cast sdk
 */
public class DefaultCastService extends BaseService implements CastService {
    private static Logger logger = LoggerFactory.getLogger(DefaultCastService.class);
    private CastContext castContext;
    private Handler handler;
    private EventBus eventEmitter;

    /////// Callbacks ///////
    private Cast.MessageReceivedCallback messageListener = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            // The shared converter deserializes every incoming cast message into a
            // CastCallbackPayload.
            Gson jsonConverter = JsonConverter.getInstance();
            CastCallbackPayload castCallbackMessage;

            // If the message is not valid JSON for CastCallbackPayload, or names an event or method
            // that has no spec, it is logged and ignored, and nothing is dispatched.
            try {
                castCallbackMessage = jsonConverter.fromJson(message, CastCallbackPayload.class);
            } catch (JsonParseException e) {
                logger.debug("unexpected custom cast messageReceivedCallback");
                return;
            }

            // The id selects the payload kind: 0 is player state, 1 is an event callback and 2 is
            // a method callback. Any other id is only logged. Each branch casts the payload to the
            // matching type, so the id and the payload sent by the receiver must agree.
            switch (castCallbackMessage.getId()) {
                //Handle Player State Callback
                case 0:
                    dispatchPlayerState((PlayerState) castCallbackMessage.getPayload());
                    break;
                //Handle Event Callback
                case 1:
                    CastEventCallback castEventCallback = (CastEventCallback) castCallbackMessage.getPayload();
                    String definedEventName = castEventCallback.getName();
                    // The event name sent by the receiver picks the spec (names without one were
                    // refused while parsing), and the spec decides which listener class gets the event.
                    CastEventSpec eventSpec = CastCallbacks.eventSpecs.get(definedEventName);
                    eventEmitter.dispatch(eventSpec.getListenerClass(), castEventCallback.getEvent());
                    break;
                //Handle Method Callback
                case 2:
                    CastMethodCallback castMethodCallback = (CastMethodCallback) castCallbackMessage.getPayload();
                    CastMethodName method = castMethodCallback.getMethod();
                    String methodName = method.getMethodName();
                    // The method name sent by the receiver picks the spec, which supplies the
                    // event class, its payload class and the listener class.
                    CastMethodSpec methodSpec = CastCallbacks.methodSpecs.get(methodName);

                    //call corresponding event listener with corresponding event type
                    BitmovinPlayerEvent event;

                    // The event is built by reflection. The spec's event class needs a public
                    // constructor that takes exactly the spec's payload class. If the constructor
                    // is missing, the payload type is wrong or the constructor throws, the message
                    // is dropped and nothing is dispatched.
                    try {
                        event = (BitmovinPlayerEvent) methodSpec.getEventClass().getConstructor(methodSpec.getPayloadClass())
                                .newInstance(castMethodCallback.getPayload());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    eventEmitter.dispatch(methodSpec.getListenerClass(), event);
                    break;
                default:
                    logger.debug("Could not detect messageReceivedCallback type: " + castCallbackMessage.getId());
            }
        }
    };


    /////// Constructor ///////

    /**
     * Constructor may be created by {@link com.bitmovin.player.services.ServiceManager}
     *
     * @param serviceManager the base service class to access the {@link com.bitmovin.player.services.events.EventBus}
     * @param castContext    the entry point to {@link com.google.android.gms.cast.framework.CastContext}
     */
    public DefaultCastService(ServiceManager serviceManager, CastContext castContext) {
        super(CastService.class, serviceManager);

        this.castContext = castContext;
        // This is a private bus, not the EventBus from the service manager. Listeners added
        // through addListener only receive cast events.
        this.eventEmitter = new EventBusImpl();
        // The handler is bound to the main looper so sendMessage can run its session work on the
        // main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }


    /////// Lifecycle ///////

    /**
     * Start {@link CastService}.
     */
    @Override
    public void activate() {
        super.activate();
        // The bus is started before the receiver callback is registered, so the first incoming
        // message already has a running bus to dispatch to.
        eventEmitter.activate();
        BitmovinCastManager.getInstance().addMessageReceivedCallback(messageListener);
    }

    /**
     * Stop {@link CastService}.
     */
    @Override
    public void deactivate() {
        // This reverses the order in activate(). The callback is unregistered first, so no message
        // reaches a stopped bus.
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(messageListener);
        eventEmitter.deactivate();
        super.deactivate();
    }


    /////// Public API ///////

    /**
     * Add a new event listener
     *
     * @param listener listener
     */
    @Override
    public void addListener(EventListener listener) {
        eventEmitter.addListener(listener);
    }

    /**
     * Remove a event listener
     *
     * @param listener listener
     */
    @Override
    public void removeListener(EventListener listener) {
        eventEmitter.removeListener(listener);
    }

    /**
     * Call any remote method on the playback device which processing cast messages
     *
     * @param methodName the name of the method (setter or getter)
     * @param args       the parameter which will call this method with
     */
    @Override
    public void sendRemoteCall(String methodName, Object... args) {
        // The method name and args are serialized to JSON as given, and the receiver interprets
        // them.
        RemoteControlMethodCallMessageData data = new RemoteControlMethodCallMessageData(methodName, args);
        RemoteControlMessage message = new RemoteControlMessage(RemoteControlMessage.PLAYER_API_METHODCALL, data);
        sendMessage(JsonConverter.getInstance().toJson(message));
    }

    /**
     * Send the remote control configuration to the connected receiver
     */
    @Override
    public void sendReceiverConfig() {
        // Without a config provider no receiver config is sent.
        ConfigProvider config = getConfigProvider();

        if (config == null) {
            return;
        }

        RemoteControlConfiguration remoteConf = config.getPlayerConfiguration().getRemoteControlConfiguration();
        CastConfiguration castConf = config.getPlayerConfiguration().getCastConfiguration();

        // A missing remote control config is replaced by a default one, so the receiver still gets
        // a config message.
        if (remoteConf == null) {
            remoteConf = new RemoteControlConfiguration();
        }
        // copy the stylesheet url from the cast config if the remote control config has none
        if (remoteConf.getReceiverStylesheetUrl() == null && castConf != null && castConf.getReceiverStylesheetUrl() != null) {
            remoteConf.setReceiverStylesheetUrl(castConf.getReceiverStylesheetUrl());
        }

        RemoteControlCustomData customData = new RemoteControlCustomData("customReceiverConfig", remoteConf);
        RemoteControlMessage message = new RemoteControlMessage(RemoteControlMessage.CUSTOM_DATA, customData);
        sendMessage(JsonConverter.getInstance().toJson(message));
    }

    /////// Callbacks handling ///////

    //Sends message to connected cast device on the main thread
    private void sendMessage(final String message) {
        MediaUtils.runOnMainThread(handler, new Runnable() {
            @Override
            public void run() {
                // Each check below returns silently. A message sent with no context, no connected
                // session or no namespace is dropped, not queued for later.
                if (castContext == null) {
                    return;
                }

                CastSession session = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(session)) {
                    return;
                }

                String namespace = BitmovinCastManager.getInstance().getMessageNamespace();

                if (namespace == null) {
                    return;
                }

                session.sendMessage(namespace, message);
            }
        });
    }

    /**
     * Dispatch a new incoming PlayerState to the player
     *
     * @param playerState playerState
     */
    private void dispatchPlayerState(PlayerState playerState) {
        // A null state is ignored and no PlayerStateEvent is dispatched.
        if (playerState == null) {
            return;
        }
        eventEmitter.dispatch(OnPlayerStateListener.class, new PlayerStateEvent(playerState));
    }

    private ConfigProvider getConfigProvider() {
        return locator.getService(ConfigProvider.class);
    }
}
