// Stand-in for the User Messaging Platform (not served here): the error a failed consent call reports.
package com.google.android.ump;

public class FormError {
    FormError() {
    }
}
