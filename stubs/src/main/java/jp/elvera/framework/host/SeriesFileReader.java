// Stand-in for the absent host API: reads a series from the host stand-in's tab-separated file.
package jp.elvera.framework.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.elvera.framework.model.DefaultDataset;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.DefaultParameter;
import jp.elvera.framework.model.DefaultSample;
import jp.elvera.framework.model.DefaultSampleFlag;
import jp.elvera.framework.model.DefaultSampleFlagMap;
import jp.elvera.framework.model.DefaultSampleGroup;
import jp.elvera.framework.model.DefaultSampleSignalMap;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.DefaultSignal;
import jp.elvera.framework.model.ISampleSignalMap.LogBase;

/**
 * Reads a series file. The format:
 *
 * <pre>
 * Series file: plain tab-separated text (UTF-8), made of sections.
 * - Blank lines and lines starting with a single '#' are skipped.
 * - A line whose first cell starts with '##' opens a section. In every section but ##series the
 *   next line is the header row, and each further line is a row.
 *
 * ##series                      rows "key TAB value": id (default "series"), name (default: the
 *                               file name), logbase = NONE | BASE_2 | BASE_E | BASE_10 (how the
 *                               processed signal is logged; default NONE).
 * ##samples                     header "sample TAB group TAB dataset [TAB parameter ...]"; a row
 *                               puts a sample into a sample group of a dataset (one row per dataset
 *                               a sample belongs to). Datasets, groups and samples keep the order of
 *                               first appearance. Each further column is a sample parameter, numeric
 *                               when all its non-empty cells are numbers; an empty cell is no value.
 * ##measurements                header "measurement [TAB value column ...]": every measurement, in
 *                               order, with its named values (an empty cell is NaN). They form the
 *                               list "All Measurements". Without this section the rows of ##signal
 *                               form it, without values.
 * ##signal                      header "measurement TAB sample ..." (sample names): the processed
 *                               signal per measurement and sample. An empty cell or an absent row
 *                               is no signal; "NaN" is a NaN signal.
 * ##ch1raw  ##ch1reserved       same shape, optional: the raw channels; a section present marks its
 * ##ch2raw  ##ch2reserved       channel as supported. Missing cells are NaN.
 * ##flag TAB name TAB number    same shape: a sample flag with numbers ("number") or
 * ##flag TAB name TAB text      texts ("text"); an empty cell is no value.
 * ##list TAB name               header "measurement [TAB value column ...]": a further measurement
 *                               list of known measurements, with its own values (empty cell = NaN).
 * </pre>
 *
 * IDs are made up: datasets DS1, DS2 ..., sample groups SG1 ..., samples SA1 ..., parameters
 * PA1 ...; lists get theirs from the series (ML1 ...). Measurement IDs are those of the file. The
 * item tree gets the datasets, then "All Measurements", then the other lists. The series starts
 * with "All Measurements" and the first dataset selected.
 */
public final class SeriesFileReader {

	/** Name of the list of all measurements. */
	public static final String ALL_MEASUREMENTS = "All Measurements";

	/** The sample series bundled with the stand-in. */
	public static final String SAMPLE_RESOURCE = "/sample-series.tsv";

	private static final String[] CHANNELS = { "##ch1raw", "##ch1reserved", "##ch2raw", "##ch2reserved" };

	private final String source;
	private int lineNumber;

	private String seriesId = "series";
	private String seriesName;
	private LogBase logBase = LogBase.NONE;
	private final Map<String, DefaultSample> samples = new LinkedHashMap<>();
	private final Map<String, DefaultDataset> datasets = new LinkedHashMap<>();
	private final Map<String, DefaultSampleGroup> groups = new LinkedHashMap<>();
	private final List<String> parameterNames = new ArrayList<>();
	private DefaultMeasurementList allMeasurements;
	private final List<DefaultMeasurementList> lists = new ArrayList<>();
	/** Processed signal, then the four channels, by measurement ID and sample ID. */
	private final Map<String, Map<String, float[]>> signals = new LinkedHashMap<>();
	private final boolean[] channels = new boolean[CHANNELS.length];
	private final DefaultSampleFlagMap flags = new DefaultSampleFlagMap();
	private boolean hasFlags;

	private SeriesFileReader(String source) {
		this.source = source;
	}

	/** Reads the series file at {@code file}; the series name defaults to the file name. */
	public static DefaultSeries read(Path file) throws IOException {
		try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			String name = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
			return read(in, name);
		}
	}

	/** Reads the sample series bundled with the stand-in. */
	public static DefaultSeries readSample() {
		try (InputStream stream = SeriesFileReader.class.getResourceAsStream(SAMPLE_RESOURCE)) {
			if (stream == null) {
				throw new IllegalStateException("Missing resource " + SAMPLE_RESOURCE);
			}
			return read(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)), "sample-series");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads a series file from {@code in}.
	 *
	 * @param defaultName the series name unless the file gives one
	 * @throws IllegalArgumentException (with the line number) when the content is malformed
	 */
	public static DefaultSeries read(BufferedReader in, String defaultName) throws IOException {
		SeriesFileReader reader = new SeriesFileReader(defaultName);
		reader.seriesName = defaultName;
		reader.parse(in);
		return reader.build();
	}

	private void parse(BufferedReader in) throws IOException {
		String section = null;
		String[] sectionLine = null;
		String[] header = null;
		String line;
		while ((line = in.readLine()) != null) {
			lineNumber++;
			if (line.isBlank() || (line.startsWith("#") && !line.startsWith("##"))) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			for (int i = 0; i < cells.length; i++) {
				cells[i] = cells[i].trim();
			}
			if (cells[0].startsWith("##")) {
				section = cells[0];
				sectionLine = cells;
				header = null;
				startSection(section, cells);
			} else if (section == null) {
				throw error("Data before the first section");
			} else if (section.equals("##series")) {
				seriesProperty(cells);
			} else if (header == null) {
				header = cells;
				if (!header[0].equals(section.equals("##samples") ? "sample" : "measurement")) {
					throw error("Header row of " + section + " must start with "
							+ (section.equals("##samples") ? "\"sample\"" : "\"measurement\""));
				}
				if (section.equals("##samples")) {
					samplesHeader(header);
				}
			} else {
				row(section, sectionLine, header, cells);
			}
		}
	}

	private void startSection(String section, String[] cells) {
		switch (section) {
			case "##series":
			case "##samples":
			case "##signal":
				break;
			case "##measurements":
				allMeasurements = new DefaultMeasurementList(null, ALL_MEASUREMENTS);
				break;
			case "##flag":
				if (cells.length < 3 || !(cells[2].equals("number") || cells[2].equals("text"))) {
					throw error("Expected ##flag TAB name TAB number|text");
				}
				flags.put(cells[1], new DefaultSampleFlag<>(cells[2].equals("number")));
				hasFlags = true;
				break;
			case "##list":
				if (cells.length < 2 || cells[1].isEmpty()) {
					throw error("Expected ##list TAB name");
				}
				lists.add(new DefaultMeasurementList(null, cells[1]));
				break;
			default:
				int channel = Arrays.asList(CHANNELS).indexOf(section);
				if (channel < 0) {
					throw error("Unknown section " + section);
				}
				channels[channel] = true;
		}
	}

	private void seriesProperty(String[] cells) {
		if (cells.length < 2) {
			throw error("Expected key TAB value");
		}
		switch (cells[0]) {
			case "id":
				seriesId = cells[1];
				break;
			case "name":
				seriesName = cells[1];
				break;
			case "logbase":
				try {
					logBase = LogBase.valueOf(cells[1]);
				} catch (IllegalArgumentException e) {
					throw error("logbase must be one of " + Arrays.toString(LogBase.values()));
				}
				break;
			default:
				throw error("Unknown series key " + cells[0]);
		}
	}

	private void samplesHeader(String[] header) {
		if (header.length < 3 || !header[1].equals("group") || !header[2].equals("dataset")) {
			throw error("Expected header sample TAB group TAB dataset [TAB parameter ...]");
		}
		if (!samples.isEmpty()) {
			throw error("Only one ##samples section is allowed");
		}
		parameterNames.addAll(Arrays.asList(header).subList(3, header.length));
	}

	private void row(String section, String[] sectionLine, String[] header, String[] cells) {
		String first = cells[0];
		if (first.isEmpty()) {
			throw error("Empty first cell");
		}
		switch (section) {
			case "##samples":
				sampleRow(header, cells);
				break;
			case "##measurements":
				allMeasurements.add(measurement(header, cells));
				break;
			case "##list":
				if (allMeasurements != null && allMeasurements.stream().noneMatch(m -> m.getID().equals(first))
						|| allMeasurements == null && !signals.containsKey(first)) {
					throw error("Unknown measurement " + first + " (list it in ##measurements or ##signal first)");
				}
				lists.get(lists.size() - 1).add(measurement(header, cells));
				break;
			case "##flag":
				DefaultSampleFlag<?> flag = (DefaultSampleFlag<?>) flags.get(sectionLine[1]);
				for (int i = 1; i < header.length && i < cells.length; i++) {
					if (!cells[i].isEmpty()) {
						putFlag(flag, sampleId(header[i]), first, cells[i]);
					}
				}
				break;
			default:
				int slot = section.equals("##signal") ? 0 : 1 + Arrays.asList(CHANNELS).indexOf(section);
				Map<String, float[]> bySample = signals.computeIfAbsent(first, k -> new LinkedHashMap<>());
				for (int i = 1; i < header.length && i < cells.length; i++) {
					if (!cells[i].isEmpty()) {
						float[] values = bySample.computeIfAbsent(sampleId(header[i]), k -> new float[] { Float.NaN, Float.NaN,
								Float.NaN, Float.NaN, Float.NaN });
						values[slot] = number(cells[i]);
					}
				}
		}
	}

	@SuppressWarnings("unchecked")
	private void putFlag(DefaultSampleFlag<?> flag, String sampleId, String measurementId, String cell) {
		if (flag.isNumerical()) {
			((DefaultSampleFlag<Float>) flag).put(sampleId, measurementId, number(cell));
		} else {
			((DefaultSampleFlag<String>) flag).put(sampleId, measurementId, cell);
		}
	}

	private void sampleRow(String[] header, String[] cells) {
		if (cells.length < 3 || cells[1].isEmpty() || cells[2].isEmpty()) {
			throw error("A sample row needs sample, group and dataset");
		}
		DefaultSample sample = samples.computeIfAbsent(cells[0], name -> new DefaultSample("SA" + (samples.size() + 1), name));
		DefaultDataset dataset = datasets.computeIfAbsent(cells[2], name -> new DefaultDataset("DS" + (datasets.size() + 1), name));
		DefaultSampleGroup group = groups.computeIfAbsent(cells[2] + "\t" + cells[1], key -> {
			DefaultSampleGroup g = new DefaultSampleGroup("SG" + (groups.size() + 1), cells[1]);
			dataset.addSampleGroup(g);
			return g;
		});
		if (Arrays.asList(group.getSamples()).contains(sample)) {
			throw error("Sample " + cells[0] + " is listed twice in group " + cells[1]);
		}
		group.addSample(sample);
		for (int i = 3; i < header.length; i++) {
			String cell = i < cells.length ? cells[i] : "";
			if (!cell.isEmpty()) {
				sample.setValue("PA" + (i - 2), cell);
			}
		}
	}

	private DefaultMeasurement measurement(String[] header, String[] cells) {
		DefaultMeasurement m = new DefaultMeasurement(cells[0]);
		for (int i = 1; i < header.length; i++) {
			m.put(header[i], i < cells.length && !cells[i].isEmpty() ? number(cells[i]) : Float.NaN);
		}
		return m;
	}

	private String sampleId(String sampleName) {
		DefaultSample sample = samples.get(sampleName);
		if (sample == null) {
			throw error("Unknown sample " + sampleName + " (list it in ##samples first)");
		}
		return sample.getID();
	}

	private float number(String cell) {
		try {
			return Float.parseFloat(cell);
		} catch (NumberFormatException e) {
			throw error("Not a number: " + cell);
		}
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException(source + ":" + lineNumber + ": " + message);
	}

	private DefaultSeries build() {
		if (samples.isEmpty()) {
			throw new IllegalArgumentException(source + ": no ##samples section");
		}
		typeParameters();
		DefaultSampleSignalMap signalMap = new DefaultSampleSignalMap(logBase);
		signalMap.setChannelsSupported(channels[0], channels[1], channels[2], channels[3]);
		signals.forEach((measurementId, bySample) -> bySample.forEach((sampleId, v) -> signalMap.put(sampleId, measurementId,
				new DefaultSignal(v[0], v[1], v[2], v[3], v[4]))));
		DefaultSeries series = new DefaultSeries(seriesId, seriesName, signalMap, hasFlags ? flags : null);
		datasets.values().forEach(series::addDataset);
		if (allMeasurements == null) {
			allMeasurements = new DefaultMeasurementList(null, ALL_MEASUREMENTS);
			signals.keySet().forEach(id -> allMeasurements.add(new DefaultMeasurement(id)));
		}
		series.add(allMeasurements, series.getRootNode());
		lists.forEach(list -> series.add(list, series.getRootNode()));
		series.setSelectedMeasurementList(allMeasurements);
		series.setSelectedDataset(datasets.values().iterator().next());
		return series;
	}

	/** Makes the parameters, numeric when every value is a number, and converts numeric values. */
	private void typeParameters() {
		for (int p = 0; p < parameterNames.size(); p++) {
			String id = "PA" + (p + 1);
			boolean numerical = samples.values().stream().map(s -> (String) s.getValue(id))
					.allMatch(v -> v == null || v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"));
			if (numerical) {
				samples.values().stream().filter(s -> s.getValue(id) != null)
						.forEach(s -> s.setValue(id, Double.valueOf((String) s.getValue(id))));
			}
			DefaultParameter parameter = new DefaultParameter(id, parameterNames.get(p), numerical, true);
			datasets.values().forEach(d -> d.addParameter(parameter));
		}
	}
}
