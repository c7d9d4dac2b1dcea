/*
 * Named entry holding an ordered list of steps, each with a name, description and image list.
 */
package com.galdarix.oven.domain.view;

import java.util.ArrayList;
import java.util.List;

public class FreshChildData {
    public String Name;
    
    public List<ChildStep> StepList = new ArrayList<ChildStep>();

    public FreshChildData() {
    }
    
    public FreshChildData(String name) {
        this.Name = name;
    }
    
    /**
     * Inner, not static: creating a ChildStep needs an enclosing FreshChildData instance.
     */
    public class ChildStep{
        public String StepName;
        public String StepDesc;
        public List<String> StepImage;
    }
}
