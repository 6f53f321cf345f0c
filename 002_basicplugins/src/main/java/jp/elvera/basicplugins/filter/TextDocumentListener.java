/*
 * Funnels all three DocumentListener callbacks into one abstract textChanged call. That call
 * receives the whole document text after the change rather than the edit itself. A
 * BadLocationException while reading becomes an empty string. The constructor only rejects a null
 * panel; subclasses keep their own reference to it.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * テキストドキュメントのテキスト変化イベントを取得する抽象クラス
 */
abstract class TextDocumentListener implements DocumentListener {

    TextDocumentListener(FilterPanel panel) {
        super();
        Objects.requireNonNull(panel);
    }

    /**
     * ドキュメントの内容が変化した場合に呼び出される。
     * 引数には変化後のドキュメントの全文がセットされる。
     *
     * @param text 処理対象のテキスト
     * @see #changedUpdate(javax.swing.event.DocumentEvent)
     * @see #insertUpdate(javax.swing.event.DocumentEvent)
     * @see #removeUpdate(javax.swing.event.DocumentEvent)
     */
    abstract void textChanged(String text);

    /** {@inheritDoc} */
    @Override
    public void changedUpdate(DocumentEvent e) {
        handleEvent(e);
    }

    /** {@inheritDoc} */
    @Override
    public void insertUpdate(DocumentEvent e) {
        handleEvent(e);
    }

    /** {@inheritDoc} */
    @Override
    public void removeUpdate(DocumentEvent e) {
        handleEvent(e);
    }

    /**
     * {@code changedUpdate()}, {@code insertUpdate()}, {@code removeUpdate()}のイベントを処理する。
     *
     * @param e イベント
     */
    private void handleEvent(DocumentEvent e) {
        // The same full text is delivered for inserts, removals and attribute changes, so a
        // subclass can be called with text that has not changed.
        textChanged(extractText(e));
    }

    /**
     * ドキュメントイベントから対象となるテキストを抽出する。
     * テキストを取得できない場合は空文字列を返す。
     *
     * @param e イベント
     * @return ドキュメントのテキスト
     */
    private String extractText(DocumentEvent e) {
        final Document document = e.getDocument();
        try {
            // Reading from 0 to the current length returns the entire content.
            return document.getText(0, document.getLength());
        } catch (BadLocationException ex) {
            return "";
        }
    }
}
