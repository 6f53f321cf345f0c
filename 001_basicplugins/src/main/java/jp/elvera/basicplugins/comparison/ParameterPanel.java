/*
 * Builds the Swing form where a user picks a measurement list, the dataset and optionally a sample
 * group to compare against, sample flag filters, a fold change limit and a statistical test, then
 * turns the form into an AnalysisParameters snapshot through getModel. Each control is bound to a
 * Document, combo model or button model held either here or in SampleFlagFilterModel,
 * FoldChangeViewModel and StatisticalTestViewModel, and the private getters read those models
 * back. The setters for the list, dataset and group keep a field and its display text in step and
 * recheck two states: whether the run action is enabled and whether the statistical test may be
 * chosen.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;
import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleFlag;
import jp.elvera.framework.model.ISampleFlagMap;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISeries;

import org.apache.commons.math3.util.Pair;

/**
 * Form panel laid out with GroupLayout as one column of labels and one column of controls; its
 * controls start from the values passed to the constructor.
 */
class ParameterPanel extends JPanel {
    /**
     * Receives a warning when a display document cannot be rewritten.
     */
    static final Logger LOGGER = Logger.getLogger(ParameterPanel.class.getName());
    
    /**
     * Source of the sample flag map for the filter rows and of the initially selected measurement
     * list and dataset; getFilters reads the flag map again each time it runs.
     */
    final ISeries series;
    /**
     * Enabled by updateRunAction only once the required selections are present.
     */
    private final Action runAction;
    /**
     * Also hides the sample group row and, when false, limits fold change modes to UP_AND_DOWN.
     */
    final boolean compareWithSampleGroup;  // サンプルグループと比較するか，データセットと比較するか

    private IMeasurementList measurementList;  // 分析対象のmeasurement list
    /**
     * Backs the read-only measurement list field; setMeasurementList rewrites it whenever the
     * field above changes, and the two documents below work the same way.
     */
    private final Document measurementListDocument = new PlainDocument();

    private IDataset dataset;  // 比較対象データセット
    private final Document dataSetDocument = new PlainDocument();

    private ISampleGroup sampleGroup;  // 比較対象サンプルグループ
    private final Document sampleGroupDocument = new PlainDocument();
    /**
     * Offers every FilterAction value; getFilterType returns the current selection.
     */
    private final ComboBoxModel<FilterAction> filterTypeComboBoxModel = new DefaultComboBoxModel<>(FilterAction.values());
    /**
     * One entry per sample flag, in the order the rows are built, so each row shares its documents
     * and sign model with its entry.
     */
    private final List<SampleFlagFilterModel> filterViewModelList = new ArrayList<>();  // フィルタ指定のviewmodel
    private final FoldChangeViewModel foldChangeViewModel;  // 倍率変化比較フレーム用のviewmodel
    /**
     * Created before the constructor body runs; its checkbox starts disabled until
     * updateStatisticalTestState finds every compared group has two or more samples.
     */
    private final StatisticalTestViewModel statisticalTestViewModel = new StatisticalTestViewModel(this);  // 統計学的検定のviewmodel
    
    /**
     * The arguments after compareWithSampleGroup are starting values for the filter, fold change
     * and statistical test controls. Layout groups are assembled only after all components exist,
     * and the measurement list, dataset and group are set last, after every control is built.
     */
    ParameterPanel(final ISeries series, final Action runAction, final boolean compareWithSampleGroup,
            FilterAction filterType, boolean foldChange, float foldChangeThreshold, ComparisonType comparisonType, 
            boolean statisticalTest, StatisticalTestType statisticalTestMethod, CorrectionMethod pValueType, float alpha) {
        super();
        this.series = series;
        this.runAction = runAction;
        this.compareWithSampleGroup = compareWithSampleGroup;
        
        // レイアウトの作成
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        
        // 分析対象のMeasurementList選択部分の作成
        JLabel mlLabel = new JLabel("Measurement List");  // ラベル
        JTextField mlField = new JTextField();  // テキストフィールド
        mlField.setDocument(measurementListDocument);
        // Drops onto the field go to a transfer handler holding this panel; the field itself
        // cannot be typed into.
        mlField.setTransferHandler(new MeasurementListTransferHandler(this));
        
        // 比較対象DataSet選択部分の作成
        JLabel dsLabel = new JLabel("DataSet");
        JTextField dsField = new JTextField();
        dsField.setDocument(dataSetDocument);
        dsField.setTransferHandler(new DatasetTransferHandler(this));
        
        // 比較対象SampleGroup選択部分の作成
        JLabel sgLabel = new JLabel("Sample Group");
        JTextField sgField = new JTextField();
        sgField.setDocument(sampleGroupDocument);
        sgField.setTransferHandler(new SampleGroupTransferHandler(this));
        
        // サンプルグループとの比較でなければ，sampleGroup関係のコンポーネントは非表示にする
        if (!compareWithSampleGroup) {
            // Hidden components drop out of the layout, since GroupLayout honors visibility by
            // default, so the missing row leaves no gap.
            Stream.of(sgLabel, sgField)
            .forEach((c) -> {
                c.setVisible(false);
            });
        }
        
        // Display-only: none of the three fields can be edited or take focus.
        Stream.of(mlField, dsField, sgField)
        .forEach((f) -> {
            f.setEditable(false);
            f.setFocusable(false);
        });

        
        // SampleFlagのキーと値をペアにしたリストを作成
        List<Pair<String, ISampleFlag>> sampleFlagEntryList = new ArrayList<>();
        // A series without a flag map yields an empty list, which removes the whole filter section
        // below; otherwise rows follow the key set's iteration order.
        ISampleFlagMap sampleFlagMap = series.getSampleFlagMap();
        if (sampleFlagMap != null) {
            sampleFlagEntryList.addAll(sampleFlagMap.keySet().stream().map((k) -> {
                Pair<String, ISampleFlag> pair = new Pair<>(k, sampleFlagMap.get(k));
                return pair;
            }).collect(Collectors.toList()));
        }
        
        
        // フィルタ指定アクションの種類を作成
        JLabel filterLabel = new JLabel("Filter");
        JComboBox<FilterAction> filterComboBox = new JComboBox<>(this.filterTypeComboBoxModel);
        filterComboBox.setSelectedItem(filterType);
        // Pinning the maximum to the preferred size keeps GroupLayout from stretching the combo
        // across the column; the same is done for the other combos and fields below.
        filterComboBox.setMaximumSize(filterComboBox.getPreferredSize());

        // フィルタ指定用のパネルを作成
        JPanel filterPanel = new JPanel();
        GroupLayout filterPanelLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        GroupLayout.Group hFilterFieldLabelGroup = filterPanelLayout.createParallelGroup(Alignment.LEADING);
        GroupLayout.Group hFilterFieldComboGroup = filterPanelLayout.createParallelGroup(Alignment.LEADING);
        GroupLayout.Group hFilterFieldFieldGroup = filterPanelLayout.createParallelGroup(Alignment.LEADING);
        GroupLayout.SequentialGroup vFilterFieldGroup = null;

        List<GroupLayout.ParallelGroup> filterRowGroupList = new ArrayList<>();
        // Builds one filter row per flag: a label, a sign combo and a panel holding the min field,
        // a " < value < " label and the max field; each row's components go into the three
        // horizontal column groups and into a parallel group saved for the vertical layout.
        for (Pair<String, ISampleFlag> entry : sampleFlagEntryList) {
            JPanel panel = new JPanel();
            hFilterFieldFieldGroup = hFilterFieldFieldGroup.addComponent(panel);
            // The flag's numerical setting decides both the signs offered and, in getFilters,
            // whether a FlagValueFilter or a FlagStringFilter is built.
            SampleFlagFilterModel filterViewModel = new SampleFlagFilterModel(this, entry.getKey(), entry.getValue().isNumerical());
            this.filterViewModelList.add(filterViewModel);

            // ラベル
            JLabel label = new JLabel(filterViewModel.getName());
            hFilterFieldLabelGroup = hFilterFieldLabelGroup.addComponent(label);
            // 範囲選択コンボボックス
            JComboBox<Sign> combo = new JComboBox<>(new Sign[] {
                Sign.OUT_OF_RANGE,
            });
            hFilterFieldComboGroup = hFilterFieldComboGroup.addComponent(combo);
            combo.setMaximumSize(combo.getPreferredSize());
            combo.setMinimumSize(combo.getPreferredSize());
            // Binding the view model's sign model makes this combo's selection the value
            // SampleFlagFilterModel.getSign reads.
            combo.setModel(filterViewModel.getSignModel());
            // Reacts only to SELECTED events, since each change also fires a DESELECTED one. Range
            // signs show every panel component; any other sign hides all but the first, e.g.
            // switching from IN_RANGE to a single-value sign leaves just the min field.
            combo.addItemListener((e) -> {
                if (ItemEvent.SELECTED != e.getStateChange()) return;
                Sign sign = (Sign) e.getItem();
                switch (sign) {
                    case IN_RANGE:
                    case OUT_OF_RANGE:
                        Arrays.stream(panel.getComponents()).skip(1).forEach((c) -> c.setVisible(true));
                        break;
                    default:
                        Arrays.stream(panel.getComponents()).skip(1).forEach((c) -> c.setVisible(false));
                        break;
                }
            });

            // テキストフィールド群
            // パネルにlayoutを指定
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

            // パネルにテキストフィールドを追加
            JTextField fMin = this.createRangeField(filterViewModel.getMinDocument());
            panel.add(fMin);
            JLabel labelMin = new JLabel(" < value < ");
            panel.add(labelMin);
            JTextField fMax = this.createRangeField(filterViewModel.getMaxDocument());
            panel.add(fMax);
            // 1個目の要素以降を適当に隠蔽
            Arrays.stream(panel.getComponents()).skip(1).forEach((c) -> c.setVisible(false));

            // 1行分のレイアウトグループを作る
            GroupLayout.ParallelGroup rowHFilterFieldGroup = filterPanelLayout.createParallelGroup(Alignment.CENTER);
            rowHFilterFieldGroup
                .addComponent(label)
                .addComponent(combo)
                .addComponent(panel);
            filterRowGroupList.add(rowHFilterFieldGroup);
        }
        // Horizontally the filter panel is three columns: all labels, then all sign combos, then
        // all field panels.
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup()
            .addGroup(hFilterFieldLabelGroup)
            .addGroup(hFilterFieldComboGroup)
            .addGroup(hFilterFieldFieldGroup);
        filterPanelLayout.setHorizontalGroup(hGroup);


        // 垂直方向のグループレイアウト
        // 1列分のレイアウトグループを作る
        vFilterFieldGroup = filterPanelLayout.createSequentialGroup();
        for (GroupLayout.ParallelGroup rowHFilterFieldGroup : filterRowGroupList) {
            vFilterFieldGroup = vFilterFieldGroup.addGroup(rowHFilterFieldGroup);
        }
        filterPanelLayout.setVerticalGroup(vFilterFieldGroup);

        if (sampleFlagEntryList.isEmpty()) {  // フィルタ対象のSampleFlagが存在しない場合，非表示とする
            Stream.of(filterLabel, filterComboBox, filterPanel)
            .forEach((c) -> {
                c.setVisible(false);
            });
        }

        // Fold Change関係のコンポーネントを作成
        JPanel foldChangePanel = new JPanel();
        JCheckBox foldChangeCheckBox = new JCheckBox("Fold Change");
        // Passing the negated flag gives a dataset comparison a mode list of UP_AND_DOWN alone.
        this.foldChangeViewModel = new FoldChangeViewModel(this, !compareWithSampleGroup);
        foldChangeCheckBox.setModel(this.foldChangeViewModel.getToggleModel());
        // Checking or unchecking the box enables or disables the direct children of
        // foldChangePanel: the "x" label, the strut, the threshold field and the mode combo.
        this.foldChangeViewModel.getToggleModel().addItemListener((ie) -> {
            this.setComponentsEnabled(foldChangePanel, ItemEvent.SELECTED == ie.getStateChange());
        });
        
        // BoxLayoutの作成
        foldChangePanel.setLayout(new BoxLayout(foldChangePanel, BoxLayout.X_AXIS));
        foldChangePanel.add(new JLabel("x"));
        foldChangePanel.add(Box.createHorizontalStrut(2));
        
        // テキストフィールド・コンボボックスの追加
        JTextField foldChangeField = this.createRangeField(this.foldChangeViewModel.getThresholdDocument());
        foldChangePanel.add(foldChangeField);
        // The threshold is written without trailing zeros but otherwise in full, as Float.toString
        // gives it, so Float.parseFloat reads it back; on a parse failure the view model falls
        // back to 1.
        foldChangeField.setText(DisplayUtil.trimFloat(foldChangeThreshold));
        JComboBox<ComparisonType> foldChangeComboBox = new JComboBox<>(this.foldChangeViewModel.getModeModel());
        foldChangePanel.add(foldChangeComboBox);
        foldChangeComboBox.setMaximumSize(foldChangeComboBox.getPreferredSize());
        // A non-editable JComboBox ignores an item that is not in its list, so for a dataset
        // comparison a starting mode other than UP_AND_DOWN leaves UP_AND_DOWN selected.
        foldChangeComboBox.setSelectedItem(comparisonType);
        
        // Fold Changeの状態に合わせ，各コンポーネントの状態を適用
        this.setComponentsEnabled(foldChangePanel, foldChange);
        this.foldChangeViewModel.getToggleModel().setSelected(foldChange);
        
        // 統計学的検定関係のコンポーネントを作成
        JPanel statisticalTestPanel = new JPanel();
        JCheckBox statisticalTestCheckBox = new JCheckBox("Statistical Test");
        statisticalTestCheckBox.setModel(this.statisticalTestViewModel.getToggleModel());
        this.statisticalTestViewModel.getToggleModel().addItemListener((ie) -> {  // 統計学的検定関連コンポーネントの状態を切り替え
            // Same enable and disable pattern as the fold change row, applied to the method combo,
            // the correction combo, the "<" label and the alpha field.
            this.setComponentsEnabled(statisticalTestPanel, ItemEvent.SELECTED == ie.getStateChange());
        });
        
        // BoxLayoutの作成
        statisticalTestPanel.setLayout(new BoxLayout(statisticalTestPanel, BoxLayout.X_AXIS));

        // statistical test methodComboBoxの追加
        JComboBox<StatisticalTestType> methodComboBox = new JComboBox<>(this.statisticalTestViewModel.getMethodModel());
        statisticalTestPanel.add(methodComboBox);
        methodComboBox.setSelectedItem(statisticalTestMethod);
        methodComboBox.setMaximumSize(methodComboBox.getPreferredSize());

        // p value or q value ComboBoxの追加
        JComboBox<CorrectionMethod> pValueTypeComboBox = new JComboBox<>(this.statisticalTestViewModel.getPValueTypeModel());
        statisticalTestPanel.add(pValueTypeComboBox);
        pValueTypeComboBox.setSelectedItem(pValueType);
        pValueTypeComboBox.setMaximumSize(pValueTypeComboBox.getPreferredSize());
        
        // 基準値およびその入力ボックスの追加
        statisticalTestPanel.add(new JLabel("<"));
        JTextField alphaField = this.createRangeField(this.statisticalTestViewModel.getAlphaDocument());
        statisticalTestPanel.add(alphaField);
        // Written the same way as the fold change threshold; an unparsable alpha is read back as
        // 1.
        alphaField.setText(DisplayUtil.trimFloat(alpha));
        
        // Statistical Test関係のコンポーネントを無効にする
        this.setComponentsEnabled(statisticalTestPanel, false);
        // When statisticalTest is true this fires SELECTED and the listener enables the panel
        // again; when false no event fires and the panel stays disabled from the line above.
        this.statisticalTestViewModel.getToggleModel().setSelected(statisticalTest);
        
        // 平均の有効化・無効化の判定
        this.updateStatisticalTestState();

        // 水平方向のグループレイアウト
        GroupLayout.SequentialGroup hVGroup = layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(mlLabel)
                .addComponent(dsLabel)
                .addComponent(sgLabel)
                .addComponent(filterLabel)
                .addComponent(foldChangeCheckBox)
                .addComponent(statisticalTestCheckBox))
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(mlField)
                .addComponent(dsField)
                .addComponent(sgField)
                .addComponent(filterComboBox)
                .addComponent(filterPanel)
                .addComponent(foldChangePanel)
                .addComponent(statisticalTestPanel));
        layout.setHorizontalGroup(hVGroup);
        
        // 垂直方向のグループレイアウト
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.CENTER)
                .addComponent(mlLabel)
                .addComponent(mlField))
            .addGroup(layout.createParallelGroup(Alignment.CENTER)
                .addComponent(dsLabel)
                .addComponent(dsField))
            .addGroup(layout.createParallelGroup(Alignment.CENTER)
                .addComponent(sgLabel)
                .addComponent(sgField))
            .addGroup(layout.createParallelGroup(Alignment.CENTER)
                .addComponent(filterLabel)
                .addComponent(filterComboBox))
            .addGroup(layout.createParallelGroup(Alignment.CENTER) 
                .addComponent(filterPanel))
            .addGroup(layout.createParallelGroup(Alignment.CENTER)
                .addComponent(foldChangeCheckBox)
                .addComponent(foldChangePanel))
            .addGroup(layout.createParallelGroup(Alignment.CENTER)
                .addComponent(statisticalTestCheckBox)
                .addComponent(statisticalTestPanel));
        layout.setVerticalGroup(vGroup);

        // サイズの自動調整
        layout.setAutoCreateGaps(true);  // コンポーネント間のギャップの自動調整
        layout.setAutoCreateContainerGaps(true);  // 上下左右端からのギャップの自動決定
        
        // measurement list, dataset, sampleGroupを初期状態でセット
        this.setMeasurementList(series.getSelectedMeasurementList());
        IDataset selectedDataset = series.getSelectedDataset();
        if (compareWithSampleGroup) {
            this.setDataset(selectedDataset);
            // Starts with the dataset's first sample group; without a dataset or a group the field
            // stays empty until one is dropped.
            if (selectedDataset != null && 0 < selectedDataset.getSampleGroups().length) {
                this.setSampleGroup(selectedDataset.getSampleGroups()[0]);
            }
        } else {  // サンプルグループがひとつしかない場合，DataSetはない方がよい
            // A dataset is preselected only with two or more groups, e.g. one with a single group
            // leaves the field empty and the run action disabled.
            if (selectedDataset != null && 1 < selectedDataset.getSampleGroups().length) {
                this.setDataset(selectedDataset);
            }
        }
    }
    
    
    // UIパラメータをcomparison worker用にmodelとしてmapする
    final AnalysisParameters getModel() {
        return new AnalysisParameters(
                this,
                this.getMeasurementList(),
                this.getDataset(),
                this.getSampleGroup(),
                this.getFilterType(),
                this.getFilters(),
                this.isFoldChange(),
                this.getFoldChangeThreshold(),
                this.getFoldChangeMode(), 
                this.isStatisticalTest(),
                this.getStatisticalTestMethod(),
                this.getPValueType(),
                this.getAlpha());
    }
    
    /**
     * コンポーネントグループの状態を変化させる
     */
    private void setComponentsEnabled(Container pane, boolean enable) {
        Arrays.stream(pane.getComponents()).forEach((comp) -> {
            comp.setEnabled(enable);
        });
    }
    
    /**
     * Four-column field with its size pinned to the preferred size so layouts do not stretch it,
     * right-aligned for number entry, and sharing the given document with its view model.
     */
    private JTextField createRangeField(final Document doc) {
        JTextField field = new JTextField(4);
        field.setDocument(doc);
        Dimension size = field.getPreferredSize();
        field.setMaximumSize(size);
        field.setMinimumSize(size);
        field.setHorizontalAlignment(JTextField.RIGHT);
        return field;
    }

    private IMeasurementList getMeasurementList() {
        return measurementList;
    }

    /**
     * Null clears the text. The finally block recomputes the run action even if rewriting the
     * document throws.
     */
    void setMeasurementList(final IMeasurementList measurementList) {
        this.measurementList = measurementList;
        try {
            measurementListDocument.remove(0, measurementListDocument.getLength());
            if (measurementList != null) {
                measurementListDocument.insertString(0, measurementList.getName(), null);
            }
        } catch (final BadLocationException ex) {
            LOGGER.log(Level.WARNING, "Failed to set text", ex);
        } finally {
            this.updateRunAction();
        }
    }

    private IDataset getDataset() {
        return dataset;
    }

    /**
     * Besides the text and the run action, rechecks whether the statistical test may be chosen,
     * since the groups being compared change with the dataset.
     */
    void setDataset(final IDataset dataset) {
        this.dataset = dataset;
        try {
            dataSetDocument.remove(0, dataSetDocument.getLength());
            if (dataset != null) {
                dataSetDocument.insertString(0, dataset.getName(), null);
            }
        } catch (final BadLocationException ex) {
            LOGGER.log(Level.WARNING, "Failed to set text", ex);
        } finally {            
            this.updateStatisticalTestState();
            this.updateRunAction();
        }
    }

    private ISampleGroup getSampleGroup() {
        return sampleGroup;
    }

    /**
     * Also rechecks the statistical test, as the chosen group's sample count takes part in that
     * check.
     */
    void setSampleGroup(final ISampleGroup sampleGroup) {
        this.sampleGroup = sampleGroup;
        try {
            sampleGroupDocument.remove(0, sampleGroupDocument.getLength());
            if (sampleGroup != null) {
                sampleGroupDocument.insertString(0, sampleGroup.getName(), null);
            }
        } catch (final BadLocationException ex) {
            LOGGER.log(Level.WARNING, "Failed to set text", ex);
        } finally {
            this.updateStatisticalTestState();
            this.updateRunAction();
        }
    }

    private FilterAction getFilterType() {
        return (FilterAction) this.filterTypeComboBoxModel.getSelectedItem();
    }

    /**
     * Keeps only rows that pass isValid, then builds a FlagValueFilter from the sign and the min
     * and max values for numerical flags, or a FlagStringFilter from the sign and the min text for
     * the others. Filters follow filterViewModelList order; with no flags the list is empty.
     */
    private List<SampleMeasurementFilter> getFilters() {
        ISampleFlagMap map = this.series.getSampleFlagMap();
        return this.filterViewModelList
            .stream()
            .filter(SampleFlagFilterModel::isValid)
            .map((l) -> {
                if (l.isNumerical()) {
                    return new FlagValueFilter(map, l.getName(), l.getSign(), l.getMinValue(), l.getMaxValue());
                } else {
                    return new FlagStringFilter(map, l.getName(), l.getSign(), l.getMinText());
                }
            })
            .collect(Collectors.toList());
    }

    /**
     * These delegates return the view models' values, which fall back to fixed defaults when a box
     * is unchecked or its text does not parse.
     */
    private boolean isFoldChange() {
        return this.foldChangeViewModel.isSelected();
    }
    private float getFoldChangeThreshold() {
        return this.foldChangeViewModel.getThreshold();
    }
    private ComparisonType getFoldChangeMode() {
        return this.foldChangeViewModel.getMode();
    }
    private boolean isStatisticalTest() {
        return this.statisticalTestViewModel.isSelected();
    }
    private StatisticalTestType getStatisticalTestMethod() {
        return this.statisticalTestViewModel.getMethod();
    }
    private CorrectionMethod getPValueType() {
        return this.statisticalTestViewModel.getPValueType();
    }
    private float getAlpha() {
        return this.statisticalTestViewModel.getAlpha();
    }

    /**
     * Enabling needs a measurement list and a dataset, plus a sample group when comparing with
     * one; e.g. a list and a dataset set but no group, in sample group mode, leave the action
     * disabled.
     */
    private void updateRunAction() {
        boolean enabled = this.measurementList != null && this.dataset != null;
        if (this.compareWithSampleGroup) {
            enabled = enabled && this.sampleGroup != null;
        }
        this.runAction.setEnabled(enabled);
    }

    /**
     * Returns without change until the dataset, and in sample group mode the group, are set.
     * Otherwise the test is allowed only if every dataset group, plus the chosen group, has at
     * least two samples; e.g. groups of 3 and 1 samples disable and uncheck the checkbox, which
     * through the listener also disables the test controls. A passing check only enables the box
     * again and leaves its checked state as it was.
     */
    private void updateStatisticalTestState() {
        if (this.dataset == null) {
            return;
        }
        if (this.compareWithSampleGroup && this.sampleGroup == null) {
            return;
        }

        final List<ISampleGroup> sampleGroups = new ArrayList<>();
        Arrays.stream(this.dataset.getSampleGroups()).forEach(sampleGroups::add);
        if (this.compareWithSampleGroup) {
            sampleGroups.add(this.sampleGroup);
        }
        final boolean valid = sampleGroups.stream().allMatch((g) -> 1 < g.getSamples().length);
        ButtonModel model = this.statisticalTestViewModel.getToggleModel();
        model.setEnabled(valid);
        if (!valid) {
            model.setSelected(false);
        }
    }
}
