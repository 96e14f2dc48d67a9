/*
 * Empty model type that the preferences presenter is built with.
 */
package co.zaltavia.nctrafficcams.preferences;

public class PreferencesModel {
}
