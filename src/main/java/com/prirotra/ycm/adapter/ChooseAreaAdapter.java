/*
 * Lists area names (province, city or county), one row per AreaInfo, with a divider under every
 * row except the last and a sign icon. The icon's visibility is set first by the constructor flag
 * and then overridden by each item's level. The constructor passes no data, so rows are filled
 * only through the inherited ArrayAdapter add methods.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.webapi.AreaLayer;

/**
 * 省市县地区选择模块的adapter
 *
 */
public class ChooseAreaAdapter extends ArrayAdapter<AreaLayer.AreaLayerResult.AreaInfo> {

    private LayoutInflater inflater;

    /**
     * 
     * 定义地区等级符号的标识  1  显示  2  不显示
     */
    private int sign;
    
    /**
     * 省
     */
    public static final String LEVEL_PROVIENCE = "0";
    
    /**
     * 市
     */
    public static final String LEVEL_CITY = "1";
    
    /**
     * 县
     */
    public static final String LEVEL_ZONE = "2";
    
    public ChooseAreaAdapter(Context context, int sign) {
        // Passes resource id 0 because getView inflates its own layout, so ArrayAdapter's default
        // row is never used; the adapter starts empty.
        super(context,0);
        this.sign=sign;
        inflater=LayoutInflater.from(context);
    }
    
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder = null;
        // A null convertView means a fresh row: its child views are looked up once and kept in a
        // Holder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.procitzon_adapter, parent, false);
            holder = new Holder(); 
            holder.text=(TextView) view.findViewById(R.id.text) ;
            holder.sign=(ImageView) view.findViewById(R.id.sign);
            holder.area_line=view .findViewById(R.id.area_line);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
      
        // Only the last row hides its divider: with three items, positions 0 and 1 show it and
        // position 2 does not.
        holder.area_line.setVisibility((position >= getCount() - 1) ? View.GONE : View.VISIBLE);
        holder.text.setText(getItem(position).areaName);
        
        // Only the values 1 and 2 act here; any other flag leaves the icon as the recycled row
        // last had it, unless the level check below sets it.
        if(sign==1){
            holder.sign.setVisibility(View.VISIBLE);
        }
        else if(sign==2){
            holder.sign.setVisibility(View.GONE);         
        }
        
        // A non-null level decides last and wins over the flag: "0" and "1" show the icon, "2"
        // hides it, and any other value keeps the flag's choice.
        String level=getItem(position).level;
       if(null!=level){
        if(level.equals(LEVEL_PROVIENCE)){
            holder.sign.setVisibility(View.VISIBLE);
        }
        else if(level.equals(LEVEL_CITY)){
            holder.sign.setVisibility(View.VISIBLE);          
        }
        else if(level.equals(LEVEL_ZONE)){
        	holder.sign.setVisibility(View.GONE);
        }
       }
      
        return view;
    }
    
    private class Holder {
        public TextView text;
        public ImageView sign;
        public View area_line;
    }
    
}
