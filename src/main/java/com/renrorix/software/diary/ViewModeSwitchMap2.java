/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renrorix.software.diary;

class ViewModeSwitchMap2 {
}
