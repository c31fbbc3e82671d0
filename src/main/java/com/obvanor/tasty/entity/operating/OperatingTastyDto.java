/*
 * Splits dishes into two lists, ON and OFF, and carries the dish groups they can belong to.
 */
package com.obvanor.tasty.entity.operating;

import com.obvanor.tasty.entity.edittasty.GroupDto;

import java.util.ArrayList;
import java.util.List;

public class OperatingTastyDto {

    public List<TastyDto> ON;
    public List<TastyDto> OFF;
    public ArrayList<GroupDto> dishGroups;
}
