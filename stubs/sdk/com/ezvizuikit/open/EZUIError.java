// Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), not served by Maven Central: a play error.
package com.ezvizuikit.open;

public class EZUIError {
}
