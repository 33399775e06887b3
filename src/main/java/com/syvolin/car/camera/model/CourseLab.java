/*
 * Lazily built shared holder of a fixed list of two course entries; each entry gets its own image
 * drawable and the same button drawable.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.R;

import java.util.ArrayList;

public class CourseLab {

    private ArrayList<CourseInfo> courseInfos = new ArrayList<>();

    /**
     * Public and writable, so outside code can replace or clear the instance that get returns.
     */
    public static CourseLab courseLab;

    private CourseLab(){
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.setImageSrc(R.drawable.course1);
        courseInfo.setButtonSrc(R.drawable.course_btn);
        courseInfos.add(courseInfo);

        courseInfo = new CourseInfo();
        courseInfo.setImageSrc(R.drawable.course2);
        courseInfo.setButtonSrc(R.drawable.course_btn);
        courseInfos.add(courseInfo);
    }
    /**
     * Builds the instance on the first call and returns that same object afterwards, unless the
     * public field is reassigned.
     */
    public static CourseLab get(){
        if (courseLab == null){
            courseLab =new CourseLab();
        }
        return courseLab;
    }

    /**
     * Returns the live list, so a caller's changes are seen by every later user of the singleton.
     */
    public ArrayList<CourseInfo> getCourseInfos() {
        return courseInfos;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, which as built covers only
     * 0 and 1.
     */
    public CourseInfo getCourseInfo(int position){
        return courseInfos.get(position);
    }
}
