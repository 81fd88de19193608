/*
 * Keeps a ring buffer of integer samples and draws them as a scrolling bar graph on an AWT
 * component, with the newest value at the right. add_value stores samples and tracks their
 * maximum. draw_graph scales the samples to the component's height, shifts the existing image one
 * pixel left and redraws every bar. It reads graph_data, the_object, the three colors and
 * obj_width/obj_height, none of which the constructor sets.
 */
package callatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class GraphingObject
{
    public int last_x=-1, last_y=0;
    /**
     * Largest sample ever added; it never shrinks.
     */
    public int max_y=-1;
    public float scale_factor=1, max_scale_factor=1;
    public int[] graph_data=null;
    public java.awt.Component the_object=null;
    int alternator=0;
    java.awt.Graphics graphics=null;
    java.awt.Color alternate_color, fg_color, bg_color;
    
    int loop_var=0;
    int data_loc=0;
    
    int obj_width=0; 
    int obj_height=0;
    
    
    public GraphingObject(){
    }
    
    public void add_value(int the_value){
        if(the_value > max_y)
            max_y = the_value;
        // Writes at data_loc and wraps to 0 at the end, overwriting the oldest sample; with length
        // 4, a fifth add lands at index 0.
        graph_data[ data_loc++ ] = the_value;
        if(data_loc == graph_data.length)
            data_loc=0;
    }
    
    public void update_scale_factor(){
        // Pixels per unit: a 100-pixel-high component with max_y 50 gives 2.0.
        scale_factor= (the_object.getSize().height / (float)(max_y) );
    }
    
    int start_loc=0;
    int  pointer_loc=0;
    int draw_here=0;
    
    int x_loc=0;
    public void draw_graph(){
        graphics=the_object.getGraphics();
        last_y=0;
        last_x=graph_data.length-1;
        update_scale_factor();
        
        
        // Scrolls the current image one pixel left, then blanks the right-most column.
        graphics.copyArea(1,0,obj_width, obj_height, -1, 0);
        
        graphics.setColor(bg_color);
        graphics.drawLine(obj_width-1,0,obj_width-1,obj_height);
        start_loc=data_loc;
        pointer_loc=(data_loc==0)?graph_data.length-1:data_loc-1;
        
        
        // Walks backward from the slot before data_loc, newest value at the right edge, wrapping the
        // index from -1 to the end. Zero or negative values draw nothing.
        for(x_loc=graph_data.length-1; x_loc>0; x_loc--){ 
            // For example, obj_height 100, value 30 and scale 2.0 give draw_here 40. The bar runs
            // from the bottom up to that point, and a line in alternate_color joins it to the
            // previous point.
            draw_here=obj_height-(int)(graph_data[ pointer_loc ]*scale_factor);
            
            if((graph_data[pointer_loc]>0) ){
                
                graphics.setColor(alternate_color);
                graphics.drawLine(last_x,obj_height-last_y,x_loc,draw_here);
                graphics.setColor(fg_color);
                graphics.drawLine(x_loc,obj_height,x_loc,draw_here);
            }
            last_y=(int)(graph_data[pointer_loc]*scale_factor);
            last_x=x_loc;
            
            pointer_loc--;
            if(pointer_loc==-1)
                pointer_loc=graph_data.length-1;
        }
        graphics.dispose();
        
        
        
    }
    
}
