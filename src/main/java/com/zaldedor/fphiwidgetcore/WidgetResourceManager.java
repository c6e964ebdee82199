/*
 * Loads a widget package shipped as an Android asset zip and answers lookups against it: layout
 * attributes from widget.xml, localized strings, and images, fonts and videos stored under
 * per-density resources/<n>dpi/ folders. The constructor copies the asset into the cache directory
 * and opens it as a ZipFile. init() then parses widget.xml, records the density folders and
 * strings files, picks the device density and the language, and parses the matching strings file.
 * Attribute getters build a "type/id/attribute" path that lookupValue resolves against a parsed
 * DOM and memoizes in pathCache. Images, fonts and video paths each have their own cache keyed by
 * zip path, and fonts and videos are written out as files because they are loaded from a file
 * path.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WidgetResourceManager{
	/**
	 * Maps each resolved path string to its value, including null for paths that resolve to
	 * nothing, so a missing attribute is searched in the DOM only once.
	 */
	private HashMap<String, String> pathCache;
	/**
	 * Holds, per parent id, the list of child element descriptors built by getElements.
	 */
	private HashMap<String, ArrayList<HashMap<String, Object>>> elementsCache;

	private Context context;
	/**
	 * Holds the density folder chosen for images; lowestDpi is the smallest folder found and is
	 * used for fonts and videos.
	 */
	private int currentDpi;
	private int lowestDpi;
	private ZipFile zipFile;
	private String widgetFileName;
	/**
	 * Only checked for non-null by isInitialized; nothing in the class reads from it.
	 */
	private InputStream widgetStream = null;
	private Document widgetDocument;
	private Document localizedDocument;
	/**
	 * Holds density numbers parsed from resources/<n>dpi/ folder entries, packed from index 0,
	 * with room for 20 folders; unused slots stay -1.
	 */
	private int[] dpiList;
	/**
	 * Maps a language tag taken from strings/strings.<tag>.xml to its entry path;
	 * strings/strings.xml itself maps to the empty tag.
	 */
	private HashMap<String, String> stringsPaths;
	private HashMap<String, Bitmap> imageCache;
	private HashMap<String, Typeface> fontCache;
	private HashMap<String, String> videoPathCache;
	private String localeName;
	private String localeLanguage;
	/**
	 * preferredLanguage is the caller's request; language is the tag init actually selected, empty
	 * when no strings file matched.
	 */
	private String preferredLanguage = "";
	private String language = "";
	private Random random = new Random();

	// CONSTRUCTOR
	public WidgetResourceManager(String widgetName, String language, Context context){

		this.dpiList = new int[20];
		this.context = context;

		//Extract resource zip
		widgetFileName = widgetName;
		// The zip must be open before init(), which reads widget.xml and the entry list from it.
		zipFile = extractAndOpenZip(widgetName);

		Locale loc = Locale.getDefault();
		localeName = loc.toString();
		localeLanguage = loc.getLanguage();

		preferredLanguage = language;

		pathCache = new HashMap<>(1024); 
		elementsCache = new HashMap<>(64);     
		stringsPaths = new HashMap<>();      
		imageCache = new HashMap<>();
		fontCache = new HashMap<>();
		videoPathCache = new HashMap<>();

		// Marks every slot as empty so the density searches can skip unused slots by their
		// negative value.
		Arrays.fill(dpiList, -1);

		// Runs last because it fills dpiList and stringsPaths and reads the locale fields set
		// above.
		init();
	}

	private ZipFile extractAndOpenZip(String name){
		File outFile = new File(context.getCacheDir() + "/"+"zaldedor-widget-" + name );
		ZipFile zip = null;

		try {
			// TODO leer en bloques para optimizar el tema de la memoria
			InputStream is = context.getAssets().open(name);
			// Reads the whole asset into one array sized by available(), then writes it to the
			// cache directory so ZipFile can open it by path.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();

			FileOutputStream fos = new FileOutputStream(outFile);
			fos.write(buffer);
			fos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		try {
			zip = new ZipFile( outFile );
			// The open ZipFile keeps reading the deleted file through its handle on Android's
			// Linux file system. If opening fails, the stack trace is printed and null is
			// returned.
			outFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zip;
	}

	/**
	 * After this, methods that read zip entries must not be called.
	 */
	public void cleanup(){
		try {
			zipFile.close();
		} catch (IOException e) {}
		zipFile = null;
	}
	// PUBLIC FUNCTIONS

	public int getAlign(String elementType, String elementId, String attribute) {
		String value = lookupValue(widgetDocument, buildPath(elementType, elementId, attribute));
		// A missing attribute or any value other than LEFT, CENTER or RIGHT gives Gravity.CENTER.
		switch(value == null ? "" : value) {
			case "LEFT":return Gravity.LEFT;
			case "CENTER":return Gravity.CENTER;
			case "RIGHT":return Gravity.RIGHT;
			default:return Gravity.CENTER;
		}
	}

	/**
	 * Turns each child element of the element with this id into a map holding its tag name under
	 * type, its id attribute and, when present, its mode attribute; text and comment nodes are
	 * skipped. The list is cached per id, and the cached instance itself is returned to every
	 * later caller.
	 */
	public List<HashMap<String, Object>> getElements(String elementId) {
		System.nanoTime();
		if(elementsCache.containsKey(elementId)) {
			return elementsCache.get(elementId);
		}
		ArrayList<HashMap<String, Object>> elements = new ArrayList<>();
		Node node = widgetDocument.getElementById(elementId);
		for(int i = 0; i<node.getChildNodes().getLength(); i++){
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE){
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("type", child.getNodeName());
				hm.put("id", child.getAttributes().getNamedItem("id").getNodeValue());
				if (child.getAttributes().getNamedItem("mode")!=null){
					hm.put("mode", child.getAttributes().getNamedItem("mode").getNodeValue());
				}
				elements.add(hm);
			}
		}
		
		elementsCache.put(elementId, elements);
		return elements;
	}

	public float getFloat(String elementType, String elementId, String attribute){
		// Float.parseFloat throws when the attribute is missing, because lookupValue then returns
		// null; getFloatOrDefault covers optional attributes.
		return Float.parseFloat(lookupValue(widgetDocument, buildPath(elementType, elementId, attribute)));
	}

	public float getFloatOrDefault(String elementType, String elementId, String attribute, float def) {
		String value = lookupValue(widgetDocument, buildPath(elementType, elementId, attribute));
		if(value == null) {
			return def;
		}else {
			return Float.parseFloat(value);
		}
	}

	public Typeface getFont(String fileId) { 
		if(fileId!=null && !fileId.equals("")) {
			// Fonts are always read from the lowest density folder, whatever currentDpi is.
			String path = "resources/" + lowestDpi + "dpi/" + fileId;
			// Check in cache to return file
			if(fontCache.containsKey(path)){
				return fontCache.get(path);
			} else {
				Typeface tf = getResourceFont(fileId);
				// A failed load caches null too, so later calls for the same file return null
				// without retrying.
				fontCache.put(path, tf);
				Log.v("ResourceManager", "File '" + path + "' loaded");
				return tf;
			}
		}else{
			return null;
		}
	}


	public Bitmap getImage(String fileId) { 
		return getImage(fileId, true, true);
	}

	public String getLanguage() {
		return language;
	}

	public String getNodeType(String elementType, String elementId) {
		return lookupValue(widgetDocument, buildPath(elementType, elementId, "content_type"));	
	}

	/**
	 * Returns the recorded folder density nearest to dpi; on ties the earlier slot wins. With no
	 * folders recorded it returns dpiList[0], which is -1.
	 */
	private int closestDpi(int dpi) {
		int min = Integer.MAX_VALUE;
		int mindex = 0;

		for (int i = 0; i < dpiList.length; i++) {
			if (dpiList[i] > 0) {
				int diff = Math.abs(dpi - dpiList[i]);
				if (diff < min) {
					mindex = i;
					min = diff;
				}
			}
		}
		return dpiList[mindex];
	}

	/**
	 * Returns the nearest folder density that is not below dpi. When no folder is that high,
	 * mindex stays 0 and the first recorded folder is returned whatever its value, which init
	 * offsets by taking the max with closestDpi.
	 */
	private int closestDpiAtLeast(int dpi) {
		int min = Integer.MAX_VALUE;
		int mindex = 0;

		for (int i = 0; i < dpiList.length; i++) {
			if (dpiList[i] > 0) {
				if (dpiList[i] >= dpi) {
					int diff = Math.abs(dpi - dpiList[i]);
					if (diff < min) {
						mindex = i;
						min = diff;
					}
				}
			}
		}
		return dpiList[mindex];
	}


	public Typeface getResourceFont(String fileId) { 
		System.nanoTime();
		String path = "resources/" + lowestDpi + "dpi/" + fileId;
		InputStream is;
		try {
			ZipEntry ze = zipFile.getEntry(path);
			is = zipFile.getInputStream(ze);
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		if (is != null) {
			int size = 1024 * 128; // 128 KB copy buffer
			// The font is copied to a file in the cache directory named after fileId because the
			// Typeface is built from a file path; a video with the same fileId uses the same name.
			String tmpFileName = context.getCacheDir() + "/tmp-" + fileId;
			try {
				byte[] buffer = new byte[size];
				BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(tmpFileName));
				int readed;
				// Copies in 128 KB chunks, so the whole font is never held in memory at once.
				while((readed=is.read(buffer, 0, size))>0){
					baos.write(buffer, 0, readed);
				}
				baos.close();
				is.close();

				Typeface tf = Typeface.createFromFile(tmpFileName);
				return tf;
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		} else {
			Log.e("ResourceManager", "File '" + path + "' not found");
			return null;
		}
	}

	public String getResourceId(String elementType, String elementId, String attribute) {
		return lookupValue(widgetDocument, buildPath(elementType, elementId, attribute));
	}

	public Bitmap getResourceImage(String fileId, boolean mustResize) {
		System.nanoTime();
		// When the image is missing at currentDpi it may come from another density folder, and the
		// scale factor below is then computed from that folder's density.
		int dpi = findResourceDpi(fileId);
		String path = "resources/" + dpi + "dpi/" + fileId;
		InputStream is;
		try {
			ZipEntry ze = zipFile.getEntry(path);
			is = zipFile.getInputStream(ze);
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		if (is != null) {
			Bitmap b = BitmapFactory.decodeStream(is);
			if(b != null) {
				if(mustResize) {
					// The scale is device density over folder density rounded down to a multiple
					// of 20: a 300x150 image from the 480dpi folder on a 320dpi device gets
					// 320/480, so 200x100.
					float factor = getDensityScale(dpi);
					int width = (int) (b.getWidth() * factor);
					int height = (int) (b.getHeight() * factor);

					// Skips the copy when scaling leaves the size unchanged, as when the folder
					// matches the device density.
					if (b.getWidth() != width || b.getHeight() != height) {
						b = Bitmap.createScaledBitmap(b, width, height, true);
					}
				}

				Log.v("ResourceManager", "File '" + path + "' loaded");
				return b;
			}else {
				Log.e("ResourceManager", "Error decoding '" + path + "' file");
				return null;
			}
		} else {
			Log.e("ResourceManager", "File '" + path + "' not found");
			return null;
		}
	}

	public String getResourceVideoPath(String fileId) { 
		System.nanoTime();
		// Videos, like fonts, come from the lowest density folder.
		String path = "resources/" + lowestDpi + "dpi/" + fileId;
		InputStream is;
		try {
			ZipEntry ze = zipFile.getEntry(path);
			is = zipFile.getInputStream(ze);
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}

		if (is != null) {
			int size = 1024 * 128; // 128 KB copy buffer
			// The returned path points at the cache directory copy, which a player can open by
			// file path; "" signals that the entry could not be read or copied.
			String tmpFileName = "/tmp-" + fileId;
			String tmpw = context.getCacheDir() + tmpFileName;
			try {
				byte[] buffer = new byte[size];
				BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(tmpw));
				int readed;
				while((readed=is.read(buffer, 0, size))>0){
					baos.write(buffer, 0, readed);
				}
				baos.close();
				is.close();
				return tmpw;
			} catch (IOException ex) {
				ex.printStackTrace();
				return "";
			}
		} else {
			Log.e("ResourceManager", "File '" + fileId + "' not found");
			return "";
		}
	}

	public int getSetupColor(String elementType, String elementId, String attribute) {
		String setup = lookupValue(widgetDocument, buildPath(elementType, elementId, attribute));
		// Accepts #RRGGBB or #RRGGBBAA, reordering the 9-character form to Android's #AARRGGBB, so
		// "#11223380" becomes "#80112233". Missing values and other lengths give the fixed
		// fallback 0xFFFF00FF.
		if(setup!=null && (setup.length()==7 || setup.length()==9)){
			if(setup.length()>7){
				setup = "#" + setup.substring(7, 9) + setup.substring(1, 7) ;
			}
			return Color.parseColor(setup);
		}else{
			return 0xFFFF00FF;
		}
	}

	public String getString(String elementType, String elementId, String attribute){
		return lookupValue(widgetDocument, buildPath(elementType, elementId, attribute));
	}

	public String getTextId(String elementType, String elementId, String attribute) {
		return lookupValue(widgetDocument, buildPath(elementType, elementId, attribute));
	}

	public int getVersion() {
		String version_str = lookupValue(widgetDocument, buildPath("config", "", "version"));
		String[] version_numbers = version_str.split("\\.");

		if (version_numbers.length != 2) {
			Log.e("ResourceManager", "Error in version number");
			return 100;
		} else {
			// Encodes major.minor as major*100+minor: "2.5" gives 205 and "1.10" gives 110; a
			// value not split into exactly two parts gives 100.
			return Integer.parseInt(version_numbers[0])*100 + Integer.parseInt(version_numbers[1]);
		}
	}

	public String getVideoPath(String fileId) {
		if(fileId==null || fileId.equals("")){
			return "";
		}
		// A comma-separated list means one video is picked at random on each call: "a.mp4, b.mp4"
		// yields index 0 or 1, and the chosen name is trimmed.
		String []videoArray = fileId.split(",");
		if(videoArray.length>=2){
			int position = randomInt(0, videoArray.length-1);
			fileId = videoArray[position].trim();
		}
		// The cache key is the single chosen file, so each alternative is extracted once, and the
		// empty result of a failed copy is cached as well.
		String path = "resources/" + lowestDpi + "dpi/" + fileId;
		// Check in cache to return file
		if(videoPathCache.containsKey(path)){
			return videoPathCache.get(path);
		} else {
			String tmpw = getResourceVideoPath(fileId);
			videoPathCache.put(path, tmpw);
			Log.v("ResourceManager", "File '" + path + "' loaded");
			return tmpw;
		}
	}

	public boolean isAttribute(String elementType, String elementId, String attribute){
		return (lookupValue(widgetDocument, buildPath(elementType, elementId, attribute)) != null);
	}

	public boolean isInitialized() {
		// True once init opened the widget asset as a stream, whether or not widget.xml parsed.
		return widgetStream != null;
	}

	/**
	 * Replaces localizedDocument with strings parsed from the given XML text; values already held
	 * in pathCache are not cleared.
	 */
	public void readLocalizedStringsInDOM(String input) {
		InputStream is = new ByteArrayInputStream(input.getBytes(Charset.forName("UTF-8")));
		parseLocalizedStrings(is);
	}

	/**
	 * Parses the XML text as the new widgetDocument; a parse failure leaves the previous document
	 * in place.
	 */
	public void readWidgetXMLinDOM(String input) {
		InputStream is = new ByteArrayInputStream(input.getBytes(Charset.forName("UTF-8")));  
		parseWidgetXml(is);
	}

	public String translate(String textToTranslate) {
		if(textToTranslate==null){
			return null;
		}else {
			if (textToTranslate.equals("")) {
				return textToTranslate;
			}
			//get the localized string from the DOM tree by default
			String translatedText = (localizedDocument == null) ? null : lookupValue(localizedDocument, textToTranslate);
			if (translatedText == null) {
				translatedText = textToTranslate;
			}
			return translatedText;
		}
	}

	public Bitmap getImage(String fileId, boolean mustResize) {
		return getImage(fileId, mustResize, true);
	}

	public Bitmap getImage(String fileId, boolean mustResize, boolean cacheEntry) { 
		if(fileId!=null && !fileId.equals("")) {
			// The key uses currentDpi and fileId only, even when the bitmap came from another
			// folder or was loaded with a different mustResize, so the first load for a fileId
			// decides what later calls get.
			String path = "resources/" + currentDpi + "dpi/" + fileId;
			// Check in cache to return file
			if(imageCache.containsKey(path)){
				return imageCache.get(path);
			} else {
				Bitmap bitmap = getResourceImage(fileId, mustResize);
				// With cacheEntry false the cache is still read; only the new bitmap is not
				// stored.
				if(cacheEntry) {
					imageCache.put(path, bitmap);
				}
				return bitmap;
			}
		}else{
			return null;
		}

	}

	// PRIVATE FUNCTIONS

	private float getDensityScale(int dpi) {
		// Integer division rounds down to a multiple of 20, so 213 becomes 200.
		int normalizedDpi = (dpi / 20) * 20;
		float scale = context.getResources().getDisplayMetrics().densityDpi / (float) normalizedDpi;
		return scale;
	}

	private String buildPath(String elementType, String elementId, String attribute){
		// An empty elementId gives a double slash, as in "config//version", which split turns into
		// an empty middle segment.
		return elementType + "/" + elementId + "/" + attribute;
	}

	private int findResourceDpi(String fileId) {
		// Tries the chosen density first, since it needs a single entry lookup.
		String path = "resources/" + currentDpi + "dpi/" + fileId;
		ZipEntry entry = zipFile.getEntry(path);
		if (entry != null) {
			return currentDpi;
		}

		// If not available at the current DPI, search the nearest DPI that has it
		int idx = -1;
		int min = Integer.MAX_VALUE;
		// Keeps, among recorded folders that hold the file, the one nearest currentDpi; on equal
		// distance the later slot wins because the scan runs backward with a strict comparison.
		// Example: currentDpi 480 with the file only under 240 and 320 gives 320.
		for (int i = dpiList.length - 1; i >= 0; i--)
			if (dpiList[i] >= 0) {
				path = "resources/" + dpiList[i] + "dpi/" + fileId;
				ZipEntry e = zipFile.getEntry(path);
				if (e != null) {
					if (Math.abs(dpiList[i] - currentDpi) < min) {
						min = Math.abs(dpiList[i] - currentDpi);
						idx = i;
					}
				}
			}

		// When no folder holds the file, currentDpi is returned, so the caller reports the path it
		// tried first.
		if (idx == -1) {
			//No available dpi for resource
			Log.e("ResourceManager", "No available DPI for resource '" + fileId + "'");
			return currentDpi;
		}

		return dpiList[idx];
	}

	private void init() {
		System.nanoTime();
		// Create input stream from asset
		try {
			// Opened only so isInitialized can report success; a missing asset shows a long toast
			// and leaves widgetStream null.
			widgetStream = context.getAssets().open(widgetFileName);
		} catch (IOException e) {
			e.printStackTrace();
	        Toast.makeText(context,"File '" + widgetFileName + "' not found.", Toast.LENGTH_LONG).show();
		}

        // Create DOM tree with widget content
		ZipEntry ze;
		InputStream is;
		try {
			// widget.xml at the zip root must be parsed before any attribute getter is used.
			ze = zipFile.getEntry("widget.xml");
			is = zipFile.getInputStream(ze);
			parseWidgetXml(is);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Get resources DPIs
		String defaultLang = "";
		Enumeration<? extends ZipEntry> entries = this.zipFile.entries();

		int dpiindex = 0;

		while (entries.hasMoreElements()) {
			String entryPath = entries.nextElement().getName();
			//MAC Compression  
			if(entryPath.contains("__MACOSX"))
				continue;
			else{
				String fileName;
				// Only explicit directory entries count: "resources/240dpi/" loses "resources",
				// "dpi" and the slashes, leaving 240.
				if (entryPath.startsWith("resources/")
						&& entryPath.endsWith("dpi/")) {
					fileName = entryPath;
					fileName = fileName.replace("resources", "");
					fileName = fileName.replace("dpi", "");
					fileName = fileName.replace("/", "");
					dpiList[dpiindex++] = Integer.parseInt(fileName);
				}
				// "strings/strings.es_ES.xml" is reduced to "es_ES" and "strings/strings.xml" to
				// the empty tag; every "xml" and "." in the name is removed.
				if (entryPath.startsWith("strings/strings.")
						&& entryPath.endsWith(".xml")) {
					fileName = entryPath;
					fileName = fileName.replace("strings/strings", "");
					fileName = fileName.replace("xml", "");
					fileName = fileName.replace(".", "");
					stringsPaths.put(fileName, entryPath);
				}
			}
		}

		//Get best DPI for current device
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Prefers the nearest folder at or above the device density: folders 160, 240 and 480 on a
		// 320dpi device give max(240, 480) = 480, and on a 600dpi device none reaches 600, so
		// max(480, 160) = 480.
		currentDpi = Math.max(closestDpi(dpi), closestDpiAtLeast(dpi));
		// The folder nearest to 0 is the smallest recorded one.
		lowestDpi = closestDpi(0);

		//Check preferred language (optional parameter)
		if(preferredLanguage == null || preferredLanguage.equals("")) {
			//If not exists any preferred language get locale-name
			defaultLang = (stringsPaths.containsKey(localeName))?localeName:"";
			//If not exists locale-name get locale-language
			defaultLang = (defaultLang.equals("") && stringsPaths.containsKey(localeLanguage))?localeLanguage:defaultLang;
		}else {
			//If exists preferred language check if this exists in widget
			defaultLang = (stringsPaths.containsKey(preferredLanguage))?preferredLanguage:"";
		}

		// Load localized strings
		String localizedPath = stringsPaths.get(defaultLang);
		// Without a preferred language, the full locale name such as es_ES is tried, then its
		// language such as es; a preferred language is used only if a strings file exists for it.
		// An empty tag selects strings/strings.xml when the zip has one, otherwise no strings are
		// loaded.
		language= defaultLang;
		
		if (localizedPath != null) try {
			ze = zipFile.getEntry(localizedPath);
			is = zipFile.getInputStream(ze);
			parseLocalizedStrings(is);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private int randomInt(int min, int max) {
		// Inclusive at both ends: randomInt(0, 2) returns 0, 1 or 2.
		return random.nextInt((max - min) + 1) + min;
	}

	private String resolvePath(Document dom, String path){
		String[] steps = path.split("/");
		String result = "";
		// A config path such as "config//version" reads the attribute named in the third segment
		// from the first zaldedor-widget-conf element. The middle segment is ignored.
		if(steps[0].equals("config")){ //default widget configuration attributes

			Node confNode = dom.getElementsByTagName("zaldedor-widget-conf").item(0);
			Node attributeNode = confNode.getAttributes().getNamedItem(steps[2]);
			if (attributeNode==null){
				result=null;
			}
			else {
				result = attributeNode.getNodeValue();
			}
		}else{ //the rest of attributes
			// For other paths the first segment is an element id; a one-segment path returns that
			// element's whole text, which is how translate reads plain keys.
			Node elements = dom.getElementById(steps[0]);
			if(elements==null){
				Log.e("ResourceManager", "Error in path '"+path+"'");
				return null;
			}
			if(steps.length==1){
				result = elements.getTextContent();
			}else{
				// Walks direct children only and stops at the first whose id matches the second
				// segment, returning its attribute named by the third segment, or null if absent;
				// children without attributes, such as text nodes, are passed over.
				Node cur = elements.getFirstChild(); 
				while(cur!=null){
					if(cur.hasAttributes()){
						if(cur.getAttributes().getNamedItem("id").getNodeValue().equals(steps[1])){
							NamedNodeMap parameters = cur.getAttributes();
							if(parameters!=null){
								Node param = parameters.getNamedItem(steps[2]);
								if(param!=null){
									result = param.getNodeValue();
								}else{
									result=null;
								}
							}else{
								result=null;
							}
							return result;
						}
					}
					cur = cur.getNextSibling();
				}
				result = null;
			}
		}

		return result;
	}

	private void parseLocalizedStrings(InputStream is) {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder(); 
			InputSource s = new InputSource(new InputStreamReader(is, "UTF-8")); 
			// Parse failures are only printed and leave localizedDocument unchanged; while it is
			// null, translate returns keys unchanged.
			localizedDocument = builder.parse(s);
		}  catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void parseWidgetXml(InputStream is){
    	DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

    	try {
    	    DocumentBuilder builder = builderFactory.newDocumentBuilder(); 
  	    	InputSource s = new InputSource(new InputStreamReader(is, "UTF-8")); 
    	    widgetDocument = builder.parse(s);
    	}  catch (ParserConfigurationException e) {
    	    e.printStackTrace();
    	} catch (SAXException e) {
    	    e.printStackTrace();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	}
	}

	private String lookupValue(Document dom, String path){
		// Testing containsKey rather than the value lets cached null results return early too; the
		// key is the path alone, not the document.
		if(pathCache.containsKey(path)){
			return pathCache.get(path);
		} else {
			String str = resolvePath(dom, path);
			pathCache.put(path, str);
			return str;
		}
	}
}
