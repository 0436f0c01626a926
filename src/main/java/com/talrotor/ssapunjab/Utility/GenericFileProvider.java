/*
 * Inherits all FileProvider behaviour unchanged under its own class name.
 */
package com.talrotor.ssapunjab.Utility;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
