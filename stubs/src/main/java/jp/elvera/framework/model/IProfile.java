// Stand-in for the absent host API: a profile, coefficients (loadings) by measurement ID.
package jp.elvera.framework.model;

import java.util.Map;

public interface IProfile extends IModel, Map<String, IProfileCoefficient> {
}
