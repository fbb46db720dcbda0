// Stand-in for com.tzutalin.dlib.VisionDetRet (dlib Android library, not served by any registry).
// One recognition result: the label of the matched person.
package com.tzutalin.dlib;

/**
 * Holds only a label, while the dlib class also carries a confidence and the face's bounding box.
 */
public class VisionDetRet {

    private final String label;

    public VisionDetRet(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
