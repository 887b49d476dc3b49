/*
 * Reacts to each change in the search box by jumping or filtering the city list. A single Latin
 * letter scrolls the list to that letter's section through the activity's letterIndex. Any other
 * non-empty text shows only the cities whose NAME or PYCAP starts with it, or whose ENNAME equals
 * it, ignoring case. Empty text shows the full list again. All the work happens in onTextChanged,
 * which reads the box itself rather than the sequence it is passed.
 */
package com.lorrazo.common.switchcity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrazo.ba.util.LetterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchTextWatcher implements TextWatcher {
	
	private SwitchCityActivity activity;
	
	SearchTextWatcher(SwitchCityActivity activity) {
		this.activity = activity;
	}
	
	
	
	@Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        
    	String str = activity.searchInput.getText().toString();
    	    	
    	if(str != null && str.length() == 1 && ((str.charAt(0) >= 'a' && str.charAt(0) <= 'z') || (str.charAt(0) >= 'A' && str.charAt(0) <= 'Z'))){
        	
        	
    		// letterIndex may not be set yet, so it is checked first. One key or fewer is taken
    		// to mean a filtered list is showing, so the full list is shown again.
    		if(activity.letterIndex != null && activity.letterIndex.keySet().size() <=  1){
    			activity.showCities(activity.cityController.cities);
        	}
        	
        	// The first character of LetterUtil's result, upper-cased, is the key looked up in
        	// letterIndex.
        	String sectionStr = LetterUtil.getLetters(str).substring(0,1).toUpperCase();
        	
        	if(activity.letterIndex == null ){
        		
            }else{           
        	    Integer pos = activity.letterIndex.get(sectionStr);
               // A letter with no section leaves the list where it is.
               if(pos==null ){
        	   }
               else{
        	       int position = pos.intValue();
                   // Adds one when the controller reports a header row, since list rows then sit
                   // one below the index value.
                   activity.cityListView.setSelection(activity.cityController.hasHeader() ? position+1 : position);
        	   }
            }      
        	
        	
    		
        }else{
        	
        	// Reached for empty text, for longer text, and for a single non-letter such as '1'.
        	CityController controller = activity.cityController;
        	if(controller.cities != null){
        		if(str != null && str.length() > 0){
        			// Both sides are upper-cased, so "be" matches a NAME starting with "Be".
        			String upperStr = str.toUpperCase();
        			List<Map<String, String> > matchList = new ArrayList<Map<String, String> >();
        			for(Map<String, String> city : controller.cities){
        				if(city == null)
        					continue;
        				if(city.get("NAME") != null && city.get("NAME").toUpperCase().startsWith(upperStr)){
        					matchList.add(city);
        					// continue stops a city from being added twice when more than one of
        					// its fields matches.
        					continue;
        				}
        				if(city.get("PYCAP") != null && city.get("PYCAP").toUpperCase().startsWith(upperStr)){
        					matchList.add(city);
        					continue;
        				}
        				// ENNAME has to match whole, not as a prefix.
        				if(city.get("ENNAME") != null && city.get("ENNAME").toUpperCase().equals(upperStr)){
        					matchList.add(city);
        				}
        			}
        			controller.activity.showCities(matchList);
        			return;
        		}
        		// Empty text brings back the full list; while cities is null the list is left as
        		// it is.
        		controller.activity.showCities(controller.cities);
        	}
        }
    	
     
    }
}
