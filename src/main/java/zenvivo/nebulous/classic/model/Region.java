/*
 * Lists the server regions and maps each one to a localized display name from string resources.
 */
package zenvivo.nebulous.classic.model;

import android.content.Context;

import zenvivo.nebulous.classic.R;

public enum Region {
    US_EAST,
    US_WEST,
    EU,
    EAST_ASIA,
    SOUTH_ASIA,
    SOUTH_AMERICA,
    DEBUG;
    
    /**
     * values() builds a new array on every call, so this shared copy avoids repeated allocation;
     * callers must not modify it.
     */
    public final static Region[] allRegions = Region.values(); 
    
    public String getDisplayName(final Context context) {
    	switch (this) {
    		case US_EAST:
    			return context.getString(R.string.US_East);
    		case US_WEST:
    			return context.getString(R.string.US_West);
    		case EU:
    			return context.getString(R.string.Europe);
    		case EAST_ASIA:
    			return context.getString(R.string.East_Asia);
    		case SOUTH_ASIA:
    			return context.getString(R.string.South_Asia);
    		case SOUTH_AMERICA:
    			return context.getString(R.string.South_America);
    		case DEBUG:
    			return context.getString(R.string.Debug);
    	}
    	// Every current constant has a case, so this runs only for a constant added without one.
    	return context.getString(R.string.Unknown);
    }
}
