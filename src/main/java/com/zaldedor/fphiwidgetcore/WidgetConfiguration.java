/*
 * Carries the widget's capture options (camera choice, liveness and QR settings, JPEG quality,
 * resources and free-form string parameters) and moves them between components as a Parcelable.
 * writeToParcel and CREATOR must handle the fields in exactly the same order, because a parcel has
 * no field names. Locale, resources path, fullscreen and any setParam entries all live in one
 * string map that travels as a counted list of pairs. The image-logging flag is not stored here
 * but in the shared WidgetPersistentData instance, so it is not parcelled. Static helpers turn a
 * bitmap or image bytes into a template through Extractor, and getDeviceCameras opens each camera
 * in turn to describe it.
 */
package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.extractor.Extractor;
import com.zaldedor.sdk.extractor.ExtractorException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Widget Configuration class
 *
 */
public class WidgetConfiguration implements Parcelable {
	
	/**
	 * Always exactly four bytes: setUserTags copies into this array rather than replacing it,
	 * which the parcel read in createFromParcel relies on.
	 */
	private byte[] userTags = new byte[4];
	private boolean preferFrontCamera=true;
	private android.graphics.Point cameraPreviewSize=null;
	private String viewsContent=null;
	private String translationsContent=null;
	/**
	 * The value -1 is what both constructors and both camera-preference setters store.
	 */
	private int cameraId=-1;

	private WidgetLivenessMode livenessMode = WidgetLivenessMode.LIVENESS_PASSIVE;
	private boolean stabilizationMode = false;
	private boolean qrFlag =false;
	private boolean tutorialFlag =false;

	private boolean debug=false;
	private String qrClassname="";
	private ExtractionConfig extractionConfig;

	/**
	 * Backing store for the named string parameters; a key set through setParam and through its
	 * dedicated setter (for example "Locale") is the same entry.
	 */
	private HashMap<String,String> params;

	private float jpgQuality=0.92f;

	/**
	 * Indicates if template in raw format should be optimized,
	 * to return a template for storage when INTERNAL_TEMPLATE_RAW
	 * or INTERNAL_AND_STORAGE_TEMPLATE_RAW are used in the parameter
	 * WidgetResultImageType.
	 */
	private boolean templateRawOptimized = true;

	private String eventListenerClassname="";

	private String videoFilename="";

	private boolean cameraFlash=false;

	public static byte[] generateTemplateRawFromBitmap(final Bitmap retrievedBitmap)
	{
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		// Re-encodes the bitmap as JPEG at quality 95 so the extractor receives the same kind of
		// input as generateTemplateRawFromByteArray.
		retrievedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, blob);
		byte[] arrayJPGImage = blob.toByteArray();
		return WidgetConfiguration.generateTemplateRawFromByteArray(arrayJPGImage);

	}

	public static byte[] generateTemplateRawFromByteArray(final byte[] arrayImage)
	{
		// Stays null when tokenize throws an ExtractorException, so callers get null instead of an
		// exception.
		byte[] template = null;
		try
		{
			Extractor extractor = new Extractor();
			template = extractor.tokenize(arrayImage);
		} catch (ExtractorException e)
		{
			e.printStackTrace();
		}
		return template;
	}
	public WidgetConfiguration() {
		// The constructor resets the fields to the same values as their initializers;
		// extractionConfig and params are created only here and in the deprecated constructor.
		for(int i=0;i<userTags.length;i++) { userTags[i]=0; }
		debug=false;
		qrClassname="";
		extractionConfig = new ExtractionConfig();
		params = new HashMap<>();
		jpgQuality=0.92f;
		viewsContent=null;
		translationsContent=null;
		templateRawOptimized=true;
		eventListenerClassname = "";
		videoFilename = "";
		cameraFlash=false;
		cameraId=-1;

	}

	public int getCameraId() {
		return cameraId;
	}

	public android.graphics.Point getCameraPreviewSize() {
		return cameraPreviewSize;
	}

	public boolean getDebug() {
		return debug;
	}

	public ArrayList<String> getDeviceCameras() {
		ArrayList<String> responses = new ArrayList<String>();
		// Calls describeCamera once per camera index, from 0 to the device count minus one, so the
		// list is empty on a device with no cameras.
		int numberOfCameras=Camera.getNumberOfCameras();

		for(int iCamera=0;iCamera<numberOfCameras;iCamera++) {
			responses.add(describeCamera(iCamera));

		}

		return responses;
	}

	public ExtractionConfig getExtractionConfig() {
		return extractionConfig;
	}

	/**
	 *
	 * @return If the fullscreen option was selected for running the camera
	 */
	public boolean getFullscreen() {
		// Only the exact string "true" counts; a missing entry or any other value, "TRUE"
		// included, gives false.
		String res=params.get("Fullscreen");
		if (res==null) return false;
		return res.equals("true");
	}

	public String getIFPhiWidgetEventListener_classname() {
		return eventListenerClassname;
	}

	public String getIFPhiWidgetQR_classname() {
		return qrClassname;
	}



	public float getJPGQuality() {
		return jpgQuality;
	}

	public WidgetLivenessMode getLivenessMode() {
		return livenessMode;
	}

	public String getLocale() {
		return params.get("Locale");
	}

	/**
	 * @param name Name of the parameter
	 * @return Value of the parameter
	 */
	public String getParam(String name) {
		// Returns null for a name that was never set.
		return params.get(name);
	}

	public boolean getPreferredCamera() {
		return preferFrontCamera;
	}

	/**
	 *
	 * @return If the QR flag was set
	 */
	public boolean getQRFlag() {
		return qrFlag;
	}

	public String getResourcesPath() {
		return params.get("ResourcesBundlePath");
	}

	public boolean getStabilizationMode() {
		return stabilizationMode;
	}

	public String getTranslationsContent() {
		return translationsContent;
	}

	public boolean getTutorialFlag() {
		return tutorialFlag;
	}

	public byte[] getUserTags() {
		return userTags;
	}

	public String getVideoFilename() {
		return videoFilename;
	}

	public String getViewsContent() {
		return viewsContent;
	}

	public boolean isCameraFlash() {
		return cameraFlash;
	}

	/**
	 * Tells if the flag to log images in the widget is active.
	 * @return Current configuration for logging images in the widget
	 */
	public boolean isLogImages() {
		// Reads a shared singleton, so every configuration reports the same value.
		return WidgetPersistentData.getInstance().isLogImages();
	}

	public boolean isTemplateRawOptimized() {
		return templateRawOptimized;
	}

	/**
	 * Enables/Disables logging of images.
	 */
	public void logImages(boolean enable) {

		WidgetPersistentData.getInstance().logImages(enable);
	}

	@Deprecated
	public void enableImages(boolean enable) {
		WidgetPersistentData.getInstance().enableImages(enable);
	}

	/**
	 * Prefer the rear camera on devices that have a front camera
	 * All configurations are kept but the camera.
	 */
	public void setBackFacingCameraAsPreferred() {
		// Also puts cameraId back to -1, so an id chosen earlier with setCameraId is cleared.
		preferFrontCamera=false;
		cameraId=-1;
	}

	public void setCameraFlash(boolean cameraFlash) {
		this.cameraFlash = cameraFlash;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public void setCameraPreviewSize(android.graphics.Point currentPreviewSize) {
		cameraPreviewSize=currentPreviewSize;
	}

	public void setDebug(boolean value) {
		debug=value;
	}

	/**
	 * Prefer the front camera on devices that have a front camera
	 * All configurations are kept but the camera.
	 */
	public void setFrontFacingCameraAsPreferred() {
		preferFrontCamera=true;
		cameraId=-1;
	}

	public void setFullscreen(boolean value) {
		if (value) params.put("Fullscreen","true");
		else params.put("Fullscreen","false");
	}

	public void setIFPhiWidgetEventListener_classname(String eventListenerClassname) {
		this.eventListenerClassname = eventListenerClassname;
	}

	public void setIFPhiWidgetQR_classname(String QRClassName) {
		qrClassname=QRClassName;
	}

	public void setJPGQuality(float value) {
		jpgQuality=value;
	}

	public void setLivenessMode(WidgetLivenessMode widgetLivenessMode) {
		livenessMode=widgetLivenessMode;
	}

	public void setLocale(String value) {
		params.put("Locale",value);
	}

	public void setParam(String name, String value) {
		params.put(name,value);
	}

	/**
	 *
	 * @param qrFlag Set the QR flag
	 */
	public void setQRFlag(boolean qrFlag) {
		this.qrFlag =qrFlag;
	}

	public void setResourcesPath(String resource) {
		params.put("ResourcesBundlePath",resource);
	}

	public void setStabilizationMode(boolean enabled) {
		stabilizationMode=enabled;
	}

	public void setTemplateRawOptimized(boolean isTemplateRawOptimized) {
		templateRawOptimized=isTemplateRawOptimized;
	}

	public void setTranslationsContent(String value) {
		translationsContent=value;
	}

	/**
	 *
	 * @param showTutorial Set the tutorial flag
	 */
	public void setTutorialFlag(boolean showTutorial) {
		this.tutorialFlag =showTutorial;
	}

	public void setUserTags(byte[] newTag) {
		// Copies at most four bytes: a 6-byte input keeps only its first four, a 2-byte input
		// overwrites tags 0 and 1 while tags 2 and 3 keep their old values, and an empty input
		// changes nothing.
		System.arraycopy(newTag, 0, userTags, 0, Math.min(userTags.length, newTag.length));
	}

	public void setVideoFilename(String videoFilename) {
		this.videoFilename = videoFilename;
	}

	public void setViewsContent(String value) {
		viewsContent=value;
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}
	private String describeCamera(int iCamera) {
		String jsonText="";


		CameraInfo cameraInfo = new CameraInfo();
		Camera.getCameraInfo(iCamera, cameraInfo);

		// Opens the camera to read its parameters and releases it at the end; Camera.open throws
		// if that camera cannot be opened.
		Camera cameraCalib = Camera.open(iCamera);

		// Builds a JSON-style object by string concatenation, for example { "id": 0, "facing":
		// "front", "orientation": 270, "resolutions": ["640x480", "1280x720"], ... }.
		jsonText="{ \"id\": "+iCamera;
		jsonText+=", \"facing\": \""+( cameraInfo.facing==CameraInfo.CAMERA_FACING_FRONT?"front":"back" )+"\"";
		jsonText+=", \"orientation\": "+cameraInfo.orientation;



		jsonText+=", \"resolutions\": [";
		// Each list prints as [] when the camera reports null for it; items after the first are
		// joined with ", ".
		if (cameraCalib.getParameters().getSupportedPreviewSizes()!=null) {
			for(int i=0; i<cameraCalib.getParameters().getSupportedPreviewSizes().size(); i++) {
				Size size=cameraCalib.getParameters().getSupportedPreviewSizes().get(i);
				if (i>0) jsonText+=", ";
				jsonText+="\""+size.width+"x"+size.height+"\"";
			}
		}
		jsonText+="]";

		jsonText+=", \"focus_modes\": [";
		if (cameraCalib.getParameters().getSupportedFocusModes()!=null) {
			for(int i=0; i<cameraCalib.getParameters().getSupportedFocusModes().size(); i++) {
				String focusMode="\""+cameraCalib.getParameters().getSupportedFocusModes().get(i)+"\"";
				if (i>0) jsonText+=", ";
				jsonText+=focusMode;
			}
		}
		jsonText+="]";


		jsonText+=", \"flash_modes\": [";
		if (cameraCalib.getParameters().getSupportedFlashModes()!=null) {
			for(int i=0; i<cameraCalib.getParameters().getSupportedFlashModes().size(); i++) {
				String flashMode="\""+cameraCalib.getParameters().getSupportedFlashModes().get(i)+"\"";
				if (i>0) jsonText+=", ";
				jsonText+=flashMode;
			}
		}
		jsonText+="]";

		// Adds the camera's full flattened parameter string as a single quoted value.
		jsonText+=", \"all_properties\": \""+cameraCalib.getParameters().flatten()+"\"";

		jsonText+=" }";

		cameraCalib.release();

		return jsonText;
	}
	/**
	 * WidgetConfiguration with the resources path in the constructor
	 * @param resources Path of the resources bundle
	 */

	@Deprecated
	public WidgetConfiguration(String resources) {	for(int i=0;i<userTags.length;i++) { userTags[i]=0; }
		// Same setup as the no-argument constructor, but the resources path is also stored in
		// params.
		debug=false;
		qrClassname="";
		extractionConfig = new ExtractionConfig();
		params = new HashMap<>();
		setResourcesPath(resources);
		jpgQuality=0.92f;
		viewsContent=null;
		translationsContent=null;
		templateRawOptimized=true;
		eventListenerClassname = "";
		videoFilename = "";
		cameraFlash=false;
		cameraId=-1;

	}
	public static String getWidgetVersion()
	{
		return "5.8.5";
	}
	/**
	 * Creator for WidgetConfiguration objects
	 */
	public static final Parcelable.Creator<WidgetConfiguration> CREATOR = new Parcelable.Creator<WidgetConfiguration>() {

		@Override
		public WidgetConfiguration createFromParcel(Parcel in) {
			// Initialize WidgetConfiguration.
			WidgetConfiguration config = new WidgetConfiguration();
			// Fill the values of WidgetConfigurationobject reading data from Parcel object

			if(in.readInt() != 0)
				config.cameraPreviewSize = new android.graphics.Point(in.readInt(), in.readInt());

			// Reads back in the order writeToParcel wrote; the optional preview size (a presence
			// flag, then x and y) has already been read above.
			config.preferFrontCamera = in.readInt() == 1;
			// The stored ordinal is mapped back through values(), so reordering the
			// WidgetLivenessMode constants changes which mode an old parcel decodes to.
			config.livenessMode = WidgetLivenessMode.values()[in.readInt()];
			config.stabilizationMode = in.readInt() == 1;
			config.qrFlag =in.readInt() == 1;
			config.tutorialFlag =in.readInt() == 1;
			// Fills the existing four-byte array, whose length must equal the length written by
			// writeByteArray; both sides use the fixed four-byte userTags.
			in.readByteArray(config.userTags);

			config.debug = in.readInt() == 1;

			config.extractionConfig = in.readParcelable(ExtractionConfig.class.getClassLoader());


			// A count followed by that many key and value pairs; the pairs are put into the map
			// that the constructor created.
			int nbParams = in.readInt();
			for(int iParam = 0; iParam < nbParams; iParam++)
			{
				String key = in.readString();
				String val = in.readString();
				config.params.put(key,val);
			}

			config.qrClassname = in.readString();
			config.jpgQuality =	in.readFloat();

			config.viewsContent=in.readString();
			config.translationsContent=in.readString();

			config.templateRawOptimized=in.readInt() == 1;

			config.eventListenerClassname = in.readString();
			config.videoFilename = in.readString();
			config.cameraFlash = in.readInt() == 1;
			// cameraId is the last value written, so any new field must be added after it on both
			// sides.
			config.cameraId = in.readInt();

			return config;

		}

		// Method to create an array of Config object according to size
		@Override
		public WidgetConfiguration[] newArray(int size) {
			return new WidgetConfiguration[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		/*
		* Writes the values in Parcel object in the order
		* they are read by the CREATOR
		*/

		dest.writeInt(cameraPreviewSize!=null?1:0);
		// x and y are written only after a flag of 1, which lets the reader skip them when the
		// flag is 0.
		if(cameraPreviewSize!=null ) {
			dest.writeInt(cameraPreviewSize.x);
			dest.writeInt(cameraPreviewSize.y);
		}
		dest.writeInt(preferFrontCamera?1:0);
		// Writes the position of the enum constant, not its name.
		dest.writeInt(livenessMode.ordinal());
		dest.writeInt(stabilizationMode?1:0);
		dest.writeInt(qrFlag?1:0);
		dest.writeInt(tutorialFlag?1:0);

		dest.writeByteArray(userTags);

		dest.writeInt(debug?1:0);

		dest.writeParcelable(extractionConfig,flags);


		dest.writeInt(params.size());
		// The pair order follows HashMap iteration; the reader does not depend on it because it
		// puts each pair back by key.
		for (String key : params.keySet())
		{
			dest.writeString(key);
			dest.writeString(params.get(key));
		}

		dest.writeString(qrClassname);
		dest.writeFloat(jpgQuality);

		dest.writeString(viewsContent);
		dest.writeString(translationsContent);

		dest.writeInt(templateRawOptimized?1:0);


		dest.writeString(eventListenerClassname);
		dest.writeString(videoFilename);
		dest.writeInt(cameraFlash?1:0);
		dest.writeInt(cameraId);

	}
}
