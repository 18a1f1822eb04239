/*
 * Loads signature image and compression settings once from a properties file and exposes them as
 * typed values through a lazily created shared instance. The private constructor reads the file
 * named by the SIGNATURE_CONFIG system property when that property is set and not blank, and
 * otherwise reads the properties resource from the classpath. After the load, initProperties
 * parses the keys into offsets, colours, pen width, maximum resolution and image size. Any failure
 * while loading or parsing is rethrown as a RuntimeException, and the setters let callers override
 * the parsed values afterwards.
 */
package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SignatureConfig {

	private Point inputOffset;
	private Point outputOffset;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private Color defaultPenColor;
	private double defaultPenWidth = 0;
	private Color defaultBackGroundColor;

	private Point defaultMaxResolution;
	private Properties config = new Properties();

	private static final String FILENAME = "signature.compression.properties";
	/**
	 * Stays null until a call to getInstance succeeds; a failed construction leaves it null, so
	 * the next call tries the load again.
	 */
	private static SignatureConfig instance;

	public static final String INPUT_OFFSET_X = "input.offset.x";
	public static final String INPUT_OFFSET_Y = "input.offset.y";

	public static final String OUTPUT_OFFSET_X = "output.offset.x";
	public static final String OUTPUT_OFFSET_Y = "output.offset.y";

	public static final String DEFAULT_IMAGE_WIDTH = "image.width";
	public static final String DEFAULT_IMAGE_HEIGHT = "image.height";

	public static final String DEFAULT_MAX_RESOLUTION_X = "default.max.resolution.x";
	public static final String DEFAULT_MAX_RESOLUTION_Y = "default.max.resolution.y";

	public static final String DEFAULT_PEN_COLOR_RED = "default.pen.color.component.red";
	public static final String DEFAULT_PEN_COLOR_BLUE = "default.pen.color.component.blue";
	public static final String DEFAULT_PEN_COLOR_GREEN = "default.pen.color.component.green";

	public static final String DEFAULT_PEN_WIDTH = "default.pen.width";

	public static final String DEFAULT_BACKGROUND_COLOR_RED = "default.background.color.component.red";
	public static final String DEFAULT_BACKGROUND_COLOR_BLUE = "default.background.color.component.blue";
	public static final String DEFAULT_BACKGROUND_COLOR_GREEN = "default.background.color.component.green";

	private static final String SIGNATURE_CONFIG = "SIGNATURE_CONFIG";

	private static final String EOL = System.getProperty("line.separator");

	/**
	 * Writes each value on its own line using the platform line separator and prints null for
	 * unset fields; points print as doubles, for example [0.0,0.0].
	 */
	public String toString() {
		StringBuffer msg = new StringBuffer();

		if (inputOffset != null) {
			msg.append("  inputOffset= " + "["
					+ inputOffset.getX() + "," + inputOffset.getY() + "]"
					+ EOL);
		} else {
			msg.append("  inputOffset=null" + EOL);
		}

		if (outputOffset != null) {
			msg.append("  outputOffset=" + "["
					+ outputOffset.getX() + "," + outputOffset.getY() + "]"
					+ EOL);
		} else {
			msg.append("  outputOffset=null" + EOL);
		}

		msg.append("  imageWidth=" + imageWidth + EOL);
		msg.append("  imageHeight=" + imageHeight + EOL);
		msg.append("  defaultPenWidth=" + defaultPenWidth + EOL);

		if (defaultPenColor != null) {
			msg.append("  defaultPenColor=" + "["
					+ defaultPenColor.getRed() + ","
					+ defaultPenColor.getGreen() + ","
					+ defaultPenColor.getBlue() + "]" + EOL);
		} else {
			msg.append("  defaultPenColor=null" + EOL);
		}

		if (defaultBackGroundColor != null) {
			msg.append("  defaultBackGroundColor="
					+ "["
					+ defaultBackGroundColor.getRed() + ","
					+ defaultBackGroundColor.getGreen() + ","
					+ defaultBackGroundColor.getBlue() + "]" + EOL);
		} else {
			msg.append("  defaultBackGroundColor=null" + EOL);
		}

		if (defaultMaxResolution != null) {
			msg.append("  defaultMaxResolution=" + "["
					+ defaultMaxResolution.getX() + ","
					+ defaultMaxResolution.getY() + "]" + EOL);
		} else {
			msg.append("  defaultMaxResolution=null" + EOL);
		}

		if (config != null) {
			msg.append("  Config Properties=" + config.toString() + EOL);
		} else {
			msg.append("  Config Properties=null" + EOL);
		}

		return msg.toString();
	}

	private SignatureConfig() {
		try {
			// A blank or whitespace-only value counts as unset and falls through to the classpath
			// branch.
			String configFromSystem = System.getProperty(SIGNATURE_CONFIG);
			if (configFromSystem != null
					&& configFromSystem.trim().length() > 0) {
				File propsFile = new File(configFromSystem);
				System.out.println("Loading properties from system property "
						+ SIGNATURE_CONFIG + " from location "
						+ propsFile.getAbsolutePath());
				InputStream is = null;
				// propsFile is never null after new File. The isFile check rejects missing paths
				// and directories, which end in the IllegalArgumentException below and then in the
				// outer RuntimeException.
				if (propsFile != null && propsFile.isFile()) {
					is = new FileInputStream(propsFile);
					try {
						config.load(is);
					} finally {
						is.close();
					}
				} else {
					throw new IllegalArgumentException(
							"Invalid SIGNATURE_CONFIG file or is not a valid file");
				}
			} else {
				System.out.println("Loading properties "+FILENAME+" from classpath");
				// When the resource is absent, getResourceAsStream returns null and
				// Properties.load throws NullPointerException, which the outer catch wraps.
				try (InputStream resource = SignatureConfig.class.getClassLoader()
						.getResourceAsStream(FILENAME)) {
					config.load(resource);
				}
			}

			// Runs only after a load has finished, so parsing sees the loaded keys.
			initProperties();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Each key read here must be present and numeric, because a missing key makes
	 * Integer.parseInt(null) throw NumberFormatException. Colour components outside 0 to 255 make
	 * the Color constructor throw IllegalArgumentException. The Color arguments are taken in red,
	 * green, blue order, while the key constants are declared as red, blue, green.
	 */
	private void initProperties() {
		setInputOffset(new Point(getConfigValueAsInt(INPUT_OFFSET_X), getConfigValueAsInt(INPUT_OFFSET_Y)));
		setOutputOffset(new Point(getConfigValueAsInt(OUTPUT_OFFSET_X), getConfigValueAsInt(OUTPUT_OFFSET_Y)));
		setDefaultPenColor(new Color(getConfigValueAsInt(DEFAULT_PEN_COLOR_RED), getConfigValueAsInt(DEFAULT_PEN_COLOR_GREEN), getConfigValueAsInt(DEFAULT_PEN_COLOR_BLUE)));
		setDefaultBackGroundColor(new Color(getConfigValueAsInt(DEFAULT_BACKGROUND_COLOR_RED), getConfigValueAsInt(DEFAULT_BACKGROUND_COLOR_GREEN), getConfigValueAsInt(DEFAULT_BACKGROUND_COLOR_BLUE)));
		// Parsed as a float and widened to double, so "2.5" gives 2.5; a missing key makes
		// Float.parseFloat throw NullPointerException.
		setDefaultPenWidth(Float.parseFloat(getConfig().getProperty(DEFAULT_PEN_WIDTH)));
		setDefaultMaxResolution(new Point(getConfigValueAsInt(DEFAULT_MAX_RESOLUTION_X), getConfigValueAsInt(DEFAULT_MAX_RESOLUTION_Y)));
		setImageHeight(getConfigValueAsInt(DEFAULT_IMAGE_HEIGHT));
		setImageWidth(getConfigValueAsInt(DEFAULT_IMAGE_WIDTH));
	}

	/**
	 * The first call builds and loads the instance; later calls return that same object.
	 */
	public static SignatureConfig getInstance() {
		if (instance == null) {
			instance = new SignatureConfig();
		}

		return instance;
	}

	public Point getInputOffset() {
		return inputOffset;
	}

	public void setInputOffset(Point inputOffset) {
		this.inputOffset = inputOffset;
	}

	public Point getOutputOffset() {
		return outputOffset;
	}

	public void setOutputOffset(Point outputOffset) {
		this.outputOffset = outputOffset;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public Color getDefaultPenColor() {
		return defaultPenColor;
	}

	public void setDefaultPenColor(Color defaultPenColor) {
		this.defaultPenColor = defaultPenColor;
	}

	public double getDefaultPenWidth() {
		return defaultPenWidth;
	}

	public void setDefaultPenWidth(double defaultPenWidth) {
		this.defaultPenWidth = defaultPenWidth;
	}

	public Color getDefaultBackGroundColor() {
		return defaultBackGroundColor;
	}

	public void setDefaultBackGroundColor(Color defaultBackGroundColor) {
		this.defaultBackGroundColor = defaultBackGroundColor;
	}

	public Point getDefaultMaxResolution() {
		return defaultMaxResolution;
	}

	public void setDefaultMaxResolution(Point defaultMaxResolution) {
		this.defaultMaxResolution = defaultMaxResolution;
	}

	/**
	 * Returns the live Properties object. Changes made through it are seen by later reads, but
	 * they are not parsed again into the typed fields.
	 */
	public Properties getConfig() {
		return config;
	}

	public static String getFilename() {
		return FILENAME;
	}

	/**
	 * "590" gives 590. A missing key or a value with trailing spaces makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int getConfigValueAsInt(String key) {
		String value = getConfig().getProperty(key);
		return Integer.parseInt(value);
	}
}
