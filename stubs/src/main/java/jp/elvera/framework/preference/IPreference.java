// Stand-in for the absent host API: a preference page of the host or of a plug-in.
package jp.elvera.framework.preference;

public interface IPreference {
}
