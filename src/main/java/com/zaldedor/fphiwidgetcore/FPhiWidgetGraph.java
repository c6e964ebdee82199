package com.zaldedor.fphiwidgetcore;

import app.widget.capture.AcquisitionWaitState;
import app.widget.capture.CameraSwitchState;
import app.widget.capture.DelayState;
import app.widget.capture.ExitState;
import app.widget.capture.ExtractionState;
import app.widget.capture.FinishState;
import app.widget.capture.InitState;
import app.widget.capture.QrDetectState;
import app.widget.capture.ResultState;
import app.widget.capture.StabilizationState;
import app.widget.capture.StabilizingState;
import app.widget.capture.TimeoutState;
import app.widget.capture.TimerState;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.util.Log;

import com.zaldedor.fphiwidgetcore.states.IWidgetState;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Executes the transition graph provided as XML
 * <p>
 *     Loads the data from an XML definition and converts
 *     it to a transition map. At the same time the messages
 *     and states are processed and the corresponding action
 *     executed.
 * </p>
 */
public class FPhiWidgetGraph {

    /**
     * The context for the Activity.
     */
    Context context;

    /**
     * Listener for receiving notifications of state changes.
     */
    IFPhiWidgetGraph listener=null;

    /**
     * Called from processMessage and start with the state object (possibly null when the name has
     * no case in createState) and the name just entered.
     */
    public interface IFPhiWidgetGraph {
        void newState(IWidgetState state, String stateName);
    }

    /**
     * State transitions map, who to go for every message
     */
    Map<String,Object> stateTransitions;
    /**
     * Name of the current state
     */
    String currentStateName="";
    /**
     * State currently being run
     */
    IWidgetState currentState;

    /**
     * Last message sent to the graph
     */
    String lastMessage="";
    /**
     * Creates the transition map from the XML
     *
     * @param context Context (Activity) creating the graph
     * @param resourceID Raw resource where the XML transition graph is located
     * @param listener Listener to be notified on state changes.
     */
    public FPhiWidgetGraph(Context context, int resourceID, IFPhiWidgetGraph listener)
    {
        // Keyed by state name; each value is a map from message to target state name.
        stateTransitions = new HashMap<String, Object>();
        stateCache = new HashMap<>();
        this.listener=listener;
        this.context=context;

        // files parsing
        Resources res = context.getResources();
        // The stream is never closed here; a missing resource id throws from openRawResource
        // before the try block.
        InputStream ins = res.openRawResource(resourceID);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document doc;
        try {
            builder = factory.newDocumentBuilder();
            doc = builder.parse(ins);
            // getElementsByTagName searches all descendants, so nested State elements are also
            // registered.
            NodeList nl = doc.getDocumentElement().getElementsByTagName("State");
            for (int i = 0; i < nl.getLength(); i++) {
                Node nState = nl.item(i);
                String strSt= ((Element) nState).getAttribute("name");
                // A later Transition with the same message overwrites an earlier one, so the last
                // one in the XML wins.
                HashMap transitions=new HashMap<String,String>();
                NodeList nl2=((Element)nState).getElementsByTagName("Transition");
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node nTransition = nl2.item(j);
                    String strMessage=((Element)nTransition).getAttribute("message");
                    String strResultState=((Element)nTransition).getAttribute("to");
                    transitions.put(strMessage, strResultState);
                }
                // A duplicate State name replaces the earlier transition map completely.
                stateTransitions.put(strSt,transitions);
            }
        } catch (Exception ex) {
            // Any parse or cast failure aborts construction, so a graph never exists half-loaded.
            throw  new RuntimeException(ex);
        }
    }
    /**
     * Transit the machine state to the new one that correponds to the message.
     * If the transition does not exist nothing is done.
     * If there exist a change and there is a listener defined, it is notified with the newState() event.
     * @param message Message causing the transition
     */
    private void processMessage(String message)
    {
        // Before start() the current name is empty and normally has no entry, so messages are
        // ignored.
        Map transitions=(Map)stateTransitions.get(currentStateName);
        if (transitions==null) return;
        // An unknown message falls back to the part before "//"
        String key=message;
        if (!transitions.containsKey(message))
        {
            // Example: "FaceFound//extra" is tried as "FaceFound" when the full text has no
            // transition; a message without "//" is dropped.
            String[] arr=message.split("\\/\\/");
            if (arr.length<=1) {
                Log.d("FPhiWidget", currentStateName +"->"+message);
                return;
            }
            if (!transitions.containsKey(arr[0])) {
                Log.d("FPhiWidget", currentStateName +"->"+message);
                return;
            }
            key=arr[0];
        }
        // An empty "to" attribute is stored as "", not null, so this null check catches only
        // explicitly absent values.
        String res=(String)transitions.get(key);
        if (res==null) {
            Log.d("FPhiWidget", currentStateName +"->"+key+" -X->");
            return;
        }
        // Without a listener the state never changes, so the graph stays put even for a valid
        // transition.
        if (this.listener != null) {
            Log.d("FPhiWidget", currentStateName +"->"+key+" ===> "+res);
            // The full message, including any "//" suffix, is kept rather than the matched key.
            lastMessage=message;
            currentStateName=res;

            // Names with no case in createState give a null currentState, which makes both
            // dispatch methods return false.
            currentState=createState(res);
            this.listener.newState(currentState,currentStateName);
        }
    }
    /**
     * Start the graph in the given state
     * @param state To start the graph give here the name of the first state
     */
    public void start(String state)
    {
        // Only names that appeared as a State element are accepted; a target-only name is rejected
        // here.
        if (!stateTransitions.containsKey(state)) {
            Log.e("FPhiWidget", "FPhiWidgetGraph: Initial state unknown: "+state);
            return;
        }
        currentStateName=state;
        currentState=createState(currentStateName);
        if (this.listener != null) {
            this.listener.newState(currentState,currentStateName);
        }
    }
    /**
     * Sends a message to the graph that is processed at some point
     * @param message Message to process
     */
    public void postMessage(final String message)
    {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so all state changes and listener calls are serialized
                // there.
                processMessage(message);
            }
        });

    }

    HashMap<String,IWidgetState> stateCache;

    /**
     * Returns the cached state object for the name, creating it on first use
     */
    private IWidgetState createState(String mState)
    {
        // One instance per name is reused, so a state re-entered later keeps whatever fields it
        // set before.
        IWidgetState res=stateCache.get(mState);
        if (res!=null) return res;

        switch (mState)
        {
            case "UCNothing":
                stateCache.put(mState,new InitState());
                break;
            case "UCCancelByUser":
                stateCache.put(mState,new FinishState());
                break;
            case "UCExtracting":
                stateCache.put(mState,new ExtractionState());
                break;
            case "UCFinish":
                stateCache.put(mState,new ResultState());
                break;
            case "UCQR":
                stateCache.put(mState,new QrDetectState());
                break;
            case "UCQRChangeCamera":
                stateCache.put(mState,new CameraSwitchState());
                break;
            case "UCWaitingFaceStart":
                stateCache.put(mState,new TimeoutState());
                break;
            case "UCFinishPrev":
                stateCache.put(mState,new DelayState());
                break;
            case "UCCancelByUserPrev":
                stateCache.put(mState,new TimerState());
                break;
            case "UCLivenessMoveStabilizing":
                stateCache.put(mState,new StabilizationState());
                break;
            case "UCWaitingFacePrev":
                stateCache.put(mState,new StabilizingState());
                break;
            case "UCQRCameraChanged":
                stateCache.put(mState,new AcquisitionWaitState());
                break;
            case "UCTimeout":
                stateCache.put(mState,new ExitState());
                break;



        }
        res=stateCache.get(mState);
        // Unknown names are not cached, so each lookup repeats the switch and still yields null.
        if (res==null) return null;

        return res;
    }

    /**
     * Dispatches the change of state to the current state
     * @return Returns true if an object was run and thus did a dispatching
     */
    public boolean dispatchEnterState(FPhiWidgetView wiewParent,String extraData)
    {

        if (currentState!=null) {
            currentState.onEnterState(wiewParent,extraData);
            return true;
        }
        return false;
    }

    /**
     * Dispatches a new camera frame to the current state
     * @return Returns true if an object was run and thus did a dispatching
     */
    public boolean dispatchNewFrame(FPhiWidgetView wiewParent, byte[] data, Camera camera)
    {

        if (currentState!=null) {
            currentState.onNewFrame(wiewParent,data,camera);
            return true;
        }
        return false;
    }

    /**
     * Checks whether the message leads to a transition from the current state
     */
    public boolean canTransition(String message,boolean debug) {
        // Uses the same matching as processMessage but changes nothing and ignores whether a
        // listener is set.
        Map transitions=(Map)stateTransitions.get(currentStateName);
        if (transitions==null) return false;
        if (!transitions.containsKey(message))
        {
            String[] arr=message.split("\\/\\/");
            if (arr.length<=1) {
                if(debug) Log.d("FPhiWidget", currentStateName +"->"+message);
                return false;
            }
            if (!transitions.containsKey(arr[0])) {
                if(debug) Log.d("FPhiWidget", currentStateName +"->"+message);
                return false;
            }
            // The parameter is reassigned, so the "//" suffix is not used after this point.
            message=arr[0];
        }
        String res=(String)transitions.get(message);
        if (res==null) {
            if(debug) Log.d("FPhiWidget", currentStateName +"->"+message+" -X->");
            return false;
        }
        return true;
    }

}
