package jc.apps.versioning.builder.interfaces;

/**
 * The {@link JcAppBuilder} will test all java-files by load and test them for this
 * interface: classes implementing it are the once with values to be set.
 */
public interface JcIAppBuilderTarget {

}
