// Stand-in for the Rings library (com.lalongooo.Rings), which no registry here serves. The app
// only names it as a field type, so it has no members.
package com.lalongooo;

public class Rings {
}
