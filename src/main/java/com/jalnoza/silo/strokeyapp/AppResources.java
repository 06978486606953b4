/*
 * Holds named int identifiers for several kinds of resource, one nested class per kind, so other
 * code can refer to an entry by name instead of writing its number. There are no methods and no
 * mutable state: every member is a static final int, set either where it is declared or in its
 * class's static block. Within each nested class the values share one upper 16-bit prefix and rise
 * strictly in declaration order. So no two fields of one class hold the same number, and no value
 * from one class can equal a value from another. Fields set in a static block are not compile-time
 * constants, which limits how callers may use them.
 */
package com.jalnoza.silo.strokeyapp;

/**
 * Serves only as a namespace: the outer class declares no fields of its own, and every identifier
 * lives in one of the five nested classes, reached as AppResources.AnimRes.abc_fade_in and so on.
 */
public final class AppResources
{
	/**
	 * Animation identifiers, all with prefix 0x7f01. The sixteen entries run without a gap from
	 * 0x7f010000 (abc_fade_in) to 0x7f01000f (tooltip_exit), so the count equals the last value
	 * minus the first plus one: 0xf - 0x0 + 1 = 16.
	 */
	public static final class AnimRes {

        /**
         * Lowest value in the class; fields are listed in ascending value order, which here also
         * matches the character order of the names from abc_fade_in through tooltip_exit.
         */
        public static final int abc_fade_in             = 0x7f010000;
        public static final int abc_fade_out            = 0x7f010001;
        public static final int abc_grow_fade_in_from_bottom            
                                                        = 0x7f010002;
        public static final int abc_popup_enter         = 0x7f010003;
        public static final int abc_popup_exit          = 0x7f010004;
        public static final int abc_shrink_fade_out_from_bottom         
                                                        = 0x7f010005;
        public static final int abc_slide_in_bottom     = 0x7f010006;
        public static final int abc_slide_in_top        = 0x7f010007;
        public static final int abc_slide_out_bottom    = 0x7f010008;
        public static final int abc_slide_out_top       = 0x7f010009;
        /**
         * Declared without a value: this field and the next three are blank finals that the static
         * block below assigns 0x7f01000a through 0x7f01000d. Those values fill the gap between
         * abc_slide_out_top (0x7f010009) and tooltip_enter (0x7f01000e).
         */
        public static final int push_left_in;
        public static final int push_left_out;
        public static final int push_right_in;
        public static final int push_right_out;
        /**
         * Initialized inline, so unlike the four push_ fields above it is a compile-time constant:
         * its value is inlined at compile time into any class that reads it, and reading it does
         * not initialize AnimRes.
         */
        public static final int tooltip_enter           = 0x7f01000e;
        public static final int tooltip_exit            = 0x7f01000f;

        static {
            // Java requires each blank static final to be assigned exactly once before its class
            // finishes initializing, so dropping one of these lines or assigning a field twice
            // fails to compile rather than leaving zero. Because these four fields get their
            // values here, a reader loads them at run time, which first runs this block, and
            // cannot use them as switch case labels or annotation values, since those need
            // constant expressions.
            push_left_in            = 0x7f01000a;
            push_left_out           = 0x7f01000b;
            push_right_in           = 0x7f01000c;
            push_right_out          = 0x7f01000d;
        }
    }

	/**
	 * Drawable identifiers with prefix 0x7f06. Unlike AnimRes, the values are not contiguous.
	 * 0x7f060000 through 0x7f060054 form one unbroken run, counting anim_activate_rounded from the
	 * static block, after which the numbers jump, e.g. to 0x7f060098 and then 0x7f0600a4. So
	 * outside a run, one entry's value cannot be found by counting from a neighbour.
	 */
	public static final class DrawableRes {

        public static final int abc_ab_share_pack_mtrl_alpha            
                                                        = 0x7f060000;
        public static final int abc_action_bar_item_background_material 
                                                        = 0x7f060001;
        public static final int abc_btn_borderless_material             
                                                        = 0x7f060002;
        public static final int abc_btn_check_material  = 0x7f060003;
        public static final int abc_btn_check_to_on_mtrl_000            
                                                        = 0x7f060004;
        public static final int abc_btn_check_to_on_mtrl_015            
                                                        = 0x7f060005;
        public static final int abc_btn_colored_material                
                                                        = 0x7f060006;
        public static final int abc_btn_default_mtrl_shape              
                                                        = 0x7f060007;
        public static final int abc_btn_radio_material  = 0x7f060008;
        public static final int abc_btn_radio_to_on_mtrl_000            
                                                        = 0x7f060009;
        public static final int abc_btn_radio_to_on_mtrl_015            
                                                        = 0x7f06000a;
        public static final int abc_btn_switch_to_on_mtrl_00001         
                                                        = 0x7f06000b;
        public static final int abc_btn_switch_to_on_mtrl_00012         
                                                        = 0x7f06000c;
        public static final int abc_cab_background_internal_bg          
                                                        = 0x7f06000d;
        public static final int abc_cab_background_top_material         
                                                        = 0x7f06000e;
        public static final int abc_cab_background_top_mtrl_alpha       
                                                        = 0x7f06000f;
        public static final int abc_control_background_material         
                                                        = 0x7f060010;
        public static final int abc_dialog_material_background          
                                                        = 0x7f060011;
        public static final int abc_edit_text_material  = 0x7f060012;
        public static final int abc_ic_ab_back_material = 0x7f060013;
        public static final int abc_ic_arrow_drop_right_black_24dp      
                                                        = 0x7f060014;
        public static final int abc_ic_clear_material   = 0x7f060015;
        public static final int abc_ic_commit_search_api_mtrl_alpha     
                                                        = 0x7f060016;
        public static final int abc_ic_go_search_api_material           
                                                        = 0x7f060017;
        public static final int abc_ic_menu_copy_mtrl_am_alpha          
                                                        = 0x7f060018;
        public static final int abc_ic_menu_cut_mtrl_alpha              
                                                        = 0x7f060019;
        public static final int abc_ic_menu_overflow_material           
                                                        = 0x7f06001a;
        public static final int abc_ic_menu_paste_mtrl_am_alpha         
                                                        = 0x7f06001b;
        public static final int abc_ic_menu_selectall_mtrl_alpha        
                                                        = 0x7f06001c;
        public static final int abc_ic_menu_share_mtrl_alpha            
                                                        = 0x7f06001d;
        public static final int abc_ic_search_api_material              
                                                        = 0x7f06001e;
        public static final int abc_ic_star_black_16dp  = 0x7f06001f;
        public static final int abc_ic_star_black_36dp  = 0x7f060020;
        public static final int abc_ic_star_black_48dp  = 0x7f060021;
        public static final int abc_ic_star_half_black_16dp             
                                                        = 0x7f060022;
        public static final int abc_ic_star_half_black_36dp             
                                                        = 0x7f060023;
        public static final int abc_ic_star_half_black_48dp             
                                                        = 0x7f060024;
        public static final int abc_ic_voice_search_api_material        
                                                        = 0x7f060025;
        public static final int abc_item_background_holo_dark           
                                                        = 0x7f060026;
        public static final int abc_item_background_holo_light          
                                                        = 0x7f060027;
        public static final int abc_list_divider_mtrl_alpha             
                                                        = 0x7f060028;
        public static final int abc_list_focused_holo   = 0x7f060029;
        public static final int abc_list_longpressed_holo               
                                                        = 0x7f06002a;
        public static final int abc_list_pressed_holo_dark              
                                                        = 0x7f06002b;
        public static final int abc_list_pressed_holo_light             
                                                        = 0x7f06002c;
        public static final int abc_list_selector_background_transition_holo_dark       
                                                        = 0x7f06002d;
        public static final int abc_list_selector_background_transition_holo_light      
                                                        = 0x7f06002e;
        public static final int abc_list_selector_disabled_holo_dark    
                                                        = 0x7f06002f;
        public static final int abc_list_selector_disabled_holo_light   
                                                        = 0x7f060030;
        public static final int abc_list_selector_holo_dark             
                                                        = 0x7f060031;
        public static final int abc_list_selector_holo_light            
                                                        = 0x7f060032;
        public static final int abc_menu_hardkey_panel_mtrl_mult        
                                                        = 0x7f060033;
        public static final int abc_popup_background_mtrl_mult          
                                                        = 0x7f060034;
        public static final int abc_ratingbar_indicator_material        
                                                        = 0x7f060035;
        public static final int abc_ratingbar_material  = 0x7f060036;
        public static final int abc_ratingbar_small_material            
                                                        = 0x7f060037;
        public static final int abc_scrubber_control_off_mtrl_alpha     
                                                        = 0x7f060038;
        public static final int abc_scrubber_control_to_pressed_mtrl_000                
                                                        = 0x7f060039;
        public static final int abc_scrubber_control_to_pressed_mtrl_005                
                                                        = 0x7f06003a;
        public static final int abc_scrubber_primary_mtrl_alpha         
                                                        = 0x7f06003b;
        public static final int abc_scrubber_track_mtrl_alpha           
                                                        = 0x7f06003c;
        public static final int abc_seekbar_thumb_material              
                                                        = 0x7f06003d;
        public static final int abc_seekbar_tick_mark_material          
                                                        = 0x7f06003e;
        public static final int abc_seekbar_track_material              
                                                        = 0x7f06003f;
        public static final int abc_spinner_mtrl_am_alpha               
                                                        = 0x7f060040;
        public static final int abc_spinner_textfield_background_material                
                                                        = 0x7f060041;
        public static final int abc_switch_thumb_material               
                                                        = 0x7f060042;
        public static final int abc_switch_track_mtrl_alpha             
                                                        = 0x7f060043;
        public static final int abc_tab_indicator_material              
                                                        = 0x7f060044;
        public static final int abc_tab_indicator_mtrl_alpha            
                                                        = 0x7f060045;
        public static final int abc_text_cursor_material               
                                                        = 0x7f060046;
        public static final int abc_text_select_handle_left_mtrl_dark   
                                                        = 0x7f060047;
        public static final int abc_text_select_handle_left_mtrl_light  
                                                        = 0x7f060048;
        public static final int abc_text_select_handle_middle_mtrl_dark 
                                                        = 0x7f060049;
        public static final int abc_text_select_handle_middle_mtrl_light 
                                                        = 0x7f06004a;
        public static final int abc_text_select_handle_right_mtrl_dark  
                                                        = 0x7f06004b;
        public static final int abc_text_select_handle_right_mtrl_light 
                                                        = 0x7f06004c;
        public static final int abc_textfield_activated_mtrl_alpha      
                                                        = 0x7f06004d;
        public static final int abc_textfield_default_mtrl_alpha        
                                                        = 0x7f06004e;
        public static final int abc_textfield_search_activated_mtrl_alpha 
                                                        = 0x7f06004f;
        public static final int abc_textfield_search_default_mtrl_alpha 
                                                        = 0x7f060050;
        public static final int abc_textfield_search_material            
                                                        = 0x7f060051;
        /**
         * Last of the abc_ entries: at 0x7f060052, which is 82, it is the 83rd field, so all 83
         * abc_ fields occupy 0x7f060000 to 0x7f060052 with no number skipped.
         */
        public static final int abc_vector_test          = 0x7f060052;
        /**
         * Continues the unbroken run at 0x7f060053. The next value, 0x7f060054, belongs to
         * anim_activate_rounded, which the static block assigns.
         */
        public static final int activate_rounded         = 0x7f060053;
        /**
         * Blank final set in the static block below to 0x7f060054, as inactivate_rounded is to
         * 0x7f060098. Both are therefore read from DrawableRes at run time rather than inlined as
         * constants.
         */
        public static final int anim_activate_rounded;
        public static final int inactivate_rounded;
        /**
         * At 0x7f0600a4 this is twelve above inactivate_rounded's 0x7f060098. No field in this
         * class holds 0x7f060099 through 0x7f0600a3, so neighbouring names need not have
         * neighbouring values.
         */
        public static final int main_strokey     = 0x7f0600a4;
        /**
         * After skipping 0x7f0600a5 to 0x7f0600a7, starts a run of twelve consecutive values,
         * 0x7f0600a8 to 0x7f0600b3, ending at notify_panel_notification_icon_bg.
         */
        public static final int notification_action_background          
                                                        = 0x7f0600a8;
        public static final int notification_bg         = 0x7f0600a9;
        public static final int notification_bg_low      = 0x7f0600aa;
        public static final int notification_bg_low_normal              
                                                        = 0x7f0600ab;
        public static final int notification_bg_low_pressed             
                                                        = 0x7f0600ac;
        public static final int notification_bg_normal  = 0x7f0600ad;
        public static final int notification_bg_normal_pressed          
                                                        = 0x7f0600ae;
        public static final int notification_icon_background            
                                                        = 0x7f0600af;
        public static final int notification_template_icon_bg          
                                                        = 0x7f0600b0;
        public static final int notification_template_icon_low_bg        
                                                        = 0x7f0600b1;
        public static final int notification_tile_bg     = 0x7f0600b2;
        public static final int notify_panel_notification_icon_bg        
                                                        = 0x7f0600b3;
        /**
         * p3_1 through p5_1 form one run of nine values, 0x7f0600bc to 0x7f0600c4: six p3_
         * entries, two p4_ entries and one p5_ entry. No p1_ or p2_ fields exist in this class.
         */
        public static final int p3_1   = 0x7f0600bc;
        public static final int p3_2     = 0x7f0600bd;
        public static final int p3_3    = 0x7f0600be;
        public static final int p3_4    = 0x7f0600bf;
        public static final int p3_5    = 0x7f0600c0;
        public static final int p3_6    = 0x7f0600c1;
        public static final int p4_1    = 0x7f0600c2;
        public static final int p4_2   = 0x7f0600c3;
        public static final int p5_1     = 0x7f0600c4;
        /**
         * Jumps from p5_1's 0x7f0600c4 to 0x7f060116, a difference of 0x52 (82).
         */
        public static final int pressed_rounded       =0x7f060116;
        /**
         * progdot1 to progdot7 hold 0x7f060117 to 0x7f06011d, so within this run progdotN equals
         * 0x7f060116 + N. For N = 5 that gives 0x7f06011b, the value assigned to progdot5 below.
         */
        public static final int progdot1        =0x7f060117;
        public static final int progdot2        =0x7f060118;
        public static final int progdot3        =0x7f060119;
        public static final int progdot4        =0x7f06011a;
        public static final int progdot5       =0x7f06011b;
        public static final int progdot6        = 0x7f06011c;
        public static final int progdot7        =0x7f06011d;
        /**
         * After progdot7 the values break again: 0x7f06013e here and 0x7f060141 for strokey_logo.
         * The tooltip_frame_dark and tooltip_frame_light pair follows at 0x7f060144 and
         * 0x7f060145, the highest values in the class.
         */
        public static final int strokey_btn_bg   = 0x7f06013e;
        public static final int strokey_logo        =0x7f060141;
        public static final int tooltip_frame_dark        =0x7f060144;
        public static final int tooltip_frame_light         =0x7f060145;

        static {
            // Assigns the two blank finals declared among the other entries. The values still fit
            // the ascending order: 0x7f060054 follows activate_rounded's 0x7f060053, and
            // 0x7f060098 precedes main_strokey's 0x7f0600a4.
            anim_activate_rounded   = 0x7f060054;
            inactivate_rounded       = 0x7f060098;
        }
    }

	/**
	 * Identifier values with prefix 0x7f08, from 0x7f080006 (action0) to 0x7f0800f6
	 * (wrap_content). No field uses 0x7f080000 to 0x7f080005, and many later numbers are skipped
	 * too. Here as elsewhere, declaration order and value order match the character order of the
	 * names.
	 */
	public static final class IdRes {

		public static final int action0      = 0x7f080006;
        public static final int action_bar        =0x7f080007;
        public static final int action_bar_activity_content       =0x7f080008;
        public static final int action_bar_container        =0x7f080009;
        public static final int action_bar_root      =0x7f08000a;
        public static final int action_bar_spinner      =0x7f08000b;
        public static final int action_bar_subtitle    =0x7f08000c;
        public static final int action_bar_title     =0x7f08000d;
        public static final int action_container      =0x7f08000e;
        public static final int action_context_bar      =0x7f08000f;
        public static final int action_divider      =0x7f080010;
        public static final int action_image       =0x7f080011;
        public static final int action_menu_divider       =0x7f080012;
        public static final int action_menu_presenter      =0x7f080013;
        public static final int action_mode_bar      =0x7f080014;
        public static final int action_mode_bar_stub      =0x7f080015;
        public static final int action_mode_close_button      =0x7f080016;
        public static final int action_settings      =0x7f080017;
        public static final int action_text      =0x7f080018;
        public static final int actions      =0x7f080019;
        public static final int activity_chooser_view_content      =0x7f08001a;
        public static final int add      =0x7f08001b;
        public static final int alertTitle      =0x7f08001c;
        /**
         * At 0x7f08001e this follows alertTitle's 0x7f08001c, leaving 0x7f08001d unused. blocking
         * then jumps thirteen places to 0x7f08002b.
         */
        public static final int async      =0x7f08001e;
        public static final int blocking      =0x7f08002b;
        public static final int buttonPanel      =0x7f08002d;
        public static final int cancel_action      =0x7f08002e;
        public static final int checkbox     =0x7f080032;
        public static final int chronometer      =0x7f080033;
        public static final int contentPanel     =0x7f080037;
        public static final int custom      =0x7f080038;
        public static final int customPanel      =0x7f080039;
        public static final int decor_content_parent      =0x7f08003a;
        public static final int default_activity_button       =0x7f08003b;
        public static final int edit_query     =0x7f08003e;
        public static final int end_padder      =0x7f080041;
        /**
         * errStr, exit and upgradeBtn are blank finals assigned in the static block at the end of
         * this class. errStr and exit take 0x7f080042 and 0x7f080043, the two values between
         * end_padder (0x7f080041) and expand_activities_button (0x7f080044).
         */
        public static final int errStr;
        public static final int exit;
        public static final int expand_activities_button       =0x7f080044;
        public static final int expanded_menu     =0x7f080045;
        public static final int forever      =0x7f080046;
        public static final int home      =0x7f080048;
        public static final int icon        =0x7f08004a;
        public static final int icon_group        =0x7f08004b;
        /**
         * idpage1 through idpage7 are seven consecutive values, 0x7f08004c to 0x7f080052, so
         * idpageN equals 0x7f08004b + N. For example, idpage4 is 0x7f08004b + 4 = 0x7f08004f.
         */
        public static final int idpage1        =0x7f08004c;
        public static final int idpage2        =0x7f08004d;
        public static final int idpage3        =0x7f08004e;
        public static final int idpage4        =0x7f08004f;
        public static final int idpage5        =0x7f080050;
        public static final int idpage6        =0x7f080051;
        public static final int idpage7        =0x7f080052;
        /**
         * Skips 0x7f080053 after idpage7's 0x7f080052.
         */
        public static final int im01         =0x7f080054;
        public static final int image         =0x7f080055;
        /**
         * Jumps 0x26 (38) from image's 0x7f080055 to 0x7f08007b, the widest gap between adjacent
         * fields in this class.
         */
        public static final int info         =0x7f08007b;
        public static final int italic         =0x7f08007c;
        /**
         * line1 and line3 hold consecutive values, 0x7f080082 and 0x7f080083. There is no line2
         * field, so a numeric suffix does not give a field's position.
         */
        public static final int line1          =0x7f080082;
        public static final int line3          =0x7f080083;
        /**
         * listMode comes before list_item because in character order capital M (0x4D) sorts before
         * the underscore (0x5F). The same rule places titleDividerNoCustom before title_template
         * further down.
         */
        public static final int listMode          =0x7f080084;
        public static final int list_item          =0x7f080085;
        public static final int logo         =0x7f080089;
        public static final int media_actions          =0x7f08008b;
        public static final int message         =0x7f08008c;
        public static final int multiply         =0x7f080092;
        public static final int none          =0x7f080094;
        public static final int normal          =0x7f080095;
        public static final int notification_background         =0x7f080096;
        public static final int notification_main_column          =0x7f080097;
        public static final int notification_main_column_container        =0x7f080098;
        public static final int p2scroll        =0x7f080099;
        public static final int p3scroll        =0x7f08009a;
        public static final int parentPanel       =0x7f08009b;
        public static final int progress_circular       =0x7f08009c;
        public static final int progress_horizontal       =0x7f08009d;
        public static final int radio      =0x7f08009e;
        public static final int right_icon       =0x7f08009f;
        public static final int right_side      =0x7f0800a0;
        public static final int screen      =0x7f0800a1;
        public static final int scrollIndicatorDown       =0x7f0800a2;
        public static final int scrollIndicatorUp       =0x7f0800a3;
        public static final int scrollView      =0x7f0800a4;
        public static final int search_badge      =0x7f0800a5;
        public static final int search_bar        =0x7f0800a6;
        public static final int search_button       =0x7f0800a7;
        public static final int search_close_btn       =0x7f0800a8;
        public static final int search_edit_frame       =0x7f0800a9;
        public static final int search_go_btn       =0x7f0800aa;
        public static final int search_mag_icon       =0x7f0800ab;
        public static final int search_plate       =0x7f0800ac;
        public static final int search_src_text       =0x7f0800ad;
        public static final int search_voice_btn      =0x7f0800ae;
        public static final int select_dialog_listview      =0x7f0800b0;
        public static final int shortcut      =0x7f0800b1;
        public static final int spacer      =0x7f0800b9;
        public static final int split_action_bar      =0x7f0800ba;
        public static final int src_atop      =0x7f0800bb;
        public static final int src_in       =0x7f0800bc;
        public static final int src_over       =0x7f0800bd;
        public static final int status_bar_latest_event_content       =0x7f0800be;
        public static final int submenuarrow      =0x7f0800c3;
        public static final int submit_area       =0x7f0800c4;
        public static final int tabMode       =0x7f0800c5;
        public static final int text       =0x7f0800c6;
        public static final int text2       =0x7f0800c7;
        public static final int textSpacerNoButtons      =0x7f0800c8;
        public static final int textSpacerNoTitle        =0x7f0800c9;
        /**
         * The textView fields are ordered by name as text, not by number. textView19 is
         * 0x7f0800d3, and the next field, textView2, is 0x7f0800d4, larger even though 2 is
         * smaller than 19.
         */
        public static final int textView         =0x7f0800ca;
        public static final int textView12       =0x7f0800cb;
        public static final int textView13        =0x7f0800cc;
        /**
         * No textView14 field exists here, and the values skip 0x7f0800cd and 0x7f0800ce between
         * textView13 (0x7f0800cc) and textView15 (0x7f0800cf).
         */
        public static final int textView15        =0x7f0800cf;
        public static final int textView16        =0x7f0800d0;
        public static final int textView17       =0x7f0800d1;
        public static final int textView18       =0x7f0800d2;
        public static final int textView19       =0x7f0800d3;
        public static final int textView2        =0x7f0800d4;
        public static final int textView20       =0x7f0800d5;
        /**
         * Skips 0x7f0800d6 after textView20. A little later, 0x7f0800d9 is skipped between
         * textView3 (0x7f0800d8) and textView4 (0x7f0800da).
         */
        public static final int textView21       =0x7f0800d7;
        public static final int textView3         =0x7f0800d8;
        public static final int textView4         =0x7f0800da;
        public static final int textView5         =0x7f0800db;
        public static final int textView6         =0x7f0800dc;
        /**
         * Sorts after textView6 (0x7f0800dc) because textView66 extends that name by one
         * character, giving it the next value, 0x7f0800dd.
         */
        public static final int textView66        =0x7f0800dd;
        public static final int ti01          =0x7f0800e1;
        public static final int time          =0x7f0800e2;
        public static final int title          =0x7f0800e3;
        public static final int titleDividerNoCustom         =0x7f0800e4;
        public static final int title_template          =0x7f0800e5;
        /**
         * At 0x7f0800ed this is eight above title_template's 0x7f0800e5. uniform (0x7f0800ef) and
         * up (0x7f0800f0) follow, with 0x7f0800ee skipped between topPanel and uniform.
         */
        public static final int topPanel         =0x7f0800ed;
        public static final int uniform         =0x7f0800ef;
        public static final int up          =0x7f0800f0;
        /**
         * Blank final assigned 0x7f0800f1 in the static block, placing it between up (0x7f0800f0)
         * and wrap_content (0x7f0800f6).
         */
        public static final int upgradeBtn;
        public static final int wrap_content         =0x7f0800f6;

        static {
            // These three assignments give the only IdRes values that are not compile-time
            // constants. The first run-time read of any of them runs this block, while the inline
            // constants are copied into readers at compile time and never trigger it.
            errStr     =0x7f080042;
            exit    =0x7f080043;
            upgradeBtn         =0x7f0800f1;
        }
    }

	/**
	 * Layout identifiers with prefix 0x7f0a, from 0x7f0a0000 to 0x7f0a0046. The 27 abc_ entries
	 * take 0x7f0a0000 to 0x7f0a001a without a gap. Later groups are separated by unused numbers.
	 */
	public static final class LayoutRes {

        public static final int abc_action_bar_title_item = 0x7f0a0000;
        public static final int abc_action_bar_up_container = 0x7f0a0001;
        public static final int abc_action_bar_view_list_nav_layout     
                                                        = 0x7f0a0002;
        public static final int abc_action_menu_item_layout             
                                                        = 0x7f0a0003;
        public static final int abc_action_menu_layout  = 0x7f0a0004;
        public static final int abc_action_mode_bar     = 0x7f0a0005;
        public static final int abc_action_mode_close_item_material     
                                                        = 0x7f0a0006;
        public static final int abc_activity_chooser_view               
                                                        = 0x7f0a0007;
        public static final int abc_activity_chooser_view_list_item     
                                                        = 0x7f0a0008;
        public static final int abc_alert_dialog_button_bar_material    
                                                        = 0x7f0a0009;
        public static final int abc_alert_dialog_material               
                                                        = 0x7f0a000a;
        public static final int abc_alert_dialog_title_material         
                                                        = 0x7f0a000b;
        public static final int abc_dialog_title_material               
                                                        = 0x7f0a000c;
        public static final int abc_expanded_menu_layout                
                                                        = 0x7f0a000d;
        public static final int abc_list_menu_item_checkbox             
                                                        = 0x7f0a000e;
        public static final int abc_list_menu_item_icon                 
                                                        = 0x7f0a000f;
        public static final int abc_list_menu_item_layout               
                                                        = 0x7f0a0010;
        public static final int abc_list_menu_item_radio                
                                                        = 0x7f0a0011;
        public static final int abc_popup_menu_header_item_layout       
                                                        = 0x7f0a0012;
        public static final int abc_popup_menu_item_layout              
                                                        = 0x7f0a0013;
        public static final int abc_screen_content_include              
                                                        = 0x7f0a0014;
        public static final int abc_screen_simple       = 0x7f0a0015;
        public static final int abc_screen_simple_overlay_action_mode   
                                                        = 0x7f0a0016;
        public static final int abc_screen_toolbar      = 0x7f0a0017;
        public static final int abc_search_dropdown_item_icons_2line    
                                                        = 0x7f0a0018;
        public static final int abc_search_view         = 0x7f0a0019;
        public static final int abc_select_dialog_material              
                                                        = 0x7f0a001a;
        /**
         * activity_main and app_main continue the abc_ run directly at 0x7f0a001b and 0x7f0a001c,
         * so every value from 0x7f0a0000 to 0x7f0a001c is taken.
         */
        public static final int activity_main           = 0x7f0a001b;
        public static final int app_main           = 0x7f0a001c;
        /**
         * Eleven unused values, 0x7f0a001d to 0x7f0a0027, separate app_main from this field. It
         * opens a run of fifteen notification_ entries ending at notification_template_part_time,
         * 0x7f0a0036.
         */
        public static final int notification_action     = 0x7f0a0028;
        public static final int notification_action_tombstone           
                                                        = 0x7f0a0029;
        public static final int notification_media_action               
                                                        = 0x7f0a002a;
        public static final int notification_media_cancel_action        
                                                        = 0x7f0a002b;
        public static final int notification_template_big_media         
                                                        = 0x7f0a002c;
        public static final int notification_template_big_media_custom  
                                                        = 0x7f0a002d;
        public static final int notification_template_big_media_narrow  
                                                        = 0x7f0a002e;
        public static final int notification_template_big_media_narrow_custom 
                                                        = 0x7f0a002f;
        public static final int notification_template_custom_big       
                                                        = 0x7f0a0030;
        public static final int notification_template_icon_group        
                                                        = 0x7f0a0031;
        public static final int notification_template_lines_media       
                                                        = 0x7f0a0032;
        public static final int notification_template_media             
                                                        = 0x7f0a0033;
        public static final int notification_template_media_custom      
                                                        = 0x7f0a0034;
        public static final int notification_template_part_chronometer  
                                                        = 0x7f0a0035;
        public static final int notification_template_part_time         
                                                        = 0x7f0a0036;
        /**
         * page1 to page7 are blank finals set in the static block to 0x7f0a0038 through
         * 0x7f0a003e, so pageN equals 0x7f0a0037 + N. For example, page7 is 0x7f0a0037 + 7 =
         * 0x7f0a003e, and 0x7f0a0037 itself is held by no field.
         */
        public static final int page1;
        public static final int page2;
        public static final int page3;
        public static final int page4;
        public static final int page5;
        public static final int page6;
        public static final int page7;
        /**
         * After page7 the values skip 0x7f0a003f and 0x7f0a0040. The three select_dialog_ fields
         * then take 0x7f0a0041 to 0x7f0a0043.
         */
        public static final int select_dialog_item_material             
                                                        = 0x7f0a0041;
        public static final int select_dialog_multichoice_material      
                                                        = 0x7f0a0042;
        public static final int select_dialog_singlechoice_material     
                                                        = 0x7f0a0043;
        /**
         * Skips 0x7f0a0044. tooltip, right after at 0x7f0a0046, is the largest value in this
         * class.
         */
        public static final int support_simple_spinner_dropdown_item    
                                                        = 0x7f0a0045;
        public static final int tooltip        =0x7f0a0046;

        static {
            // Because all seven page fields are assigned here, each read goes through the field at
            // run time and first initializes LayoutRes. They cannot serve as case labels in a
            // switch over layout values, whereas activity_main can.
            page1        =0x7f0a0038;
            page2         =0x7f0a0039;
            page3        =0x7f0a003a;
            page4        =0x7f0a003b;
            page5        =0x7f0a003c;
            page6        =0x7f0a003d;
            page7        =0x7f0a003e;
        }
    }

	/**
	 * String identifiers with prefix 0x7f0e, from 0x7f0e0000 to 0x7f0e00a3. The 31 abc_ entries
	 * fill 0x7f0e0000 to 0x7f0e001e without a gap, and action_settings continues directly at
	 * 0x7f0e001f.
	 */
	public static final class StringRes {

		public static final int abc_action_bar_home_description = 0x7f0e0000;
        public static final int abc_action_bar_home_description_format  
                                                        = 0x7f0e0001;
        public static final int abc_action_bar_home_subtitle_description_format         
                                                        = 0x7f0e0002;
        public static final int abc_action_bar_up_description           
                                                        = 0x7f0e0003;
        public static final int abc_action_menu_overflow_description    
                                                        = 0x7f0e0004;
        public static final int abc_action_mode_done    = 0x7f0e0005;
        public static final int abc_activity_chooser_view_see_all       
                                                        = 0x7f0e0006;
        /**
         * Sorts after abc_activity_chooser_view_see_all because the underscore (0x5F) that follows
         * abc_activity there comes before the letter c (0x63) used here.
         */
        public static final int abc_activitychooserview_choose_application              
                                                        = 0x7f0e0007;
        public static final int abc_capital_off         = 0x7f0e0008;
        public static final int abc_capital_on          = 0x7f0e0009;
        public static final int abc_font_family_body_1_material         
                                                        = 0x7f0e000a;
        public static final int abc_font_family_body_2_material         
                                                        = 0x7f0e000b;
        public static final int abc_font_family_button_material         
                                                        = 0x7f0e000c;
        public static final int abc_font_family_caption_material        
                                                        = 0x7f0e000d;
        public static final int abc_font_family_display_1_material      
                                                        = 0x7f0e000e;
        public static final int abc_font_family_display_2_material      
                                                        = 0x7f0e000f;
        public static final int abc_font_family_display_3_material      
                                                        = 0x7f0e0010;
        public static final int abc_font_family_display_4_material      
                                                        = 0x7f0e0011;
        public static final int abc_font_family_headline_material       
                                                        = 0x7f0e0012;
        public static final int abc_font_family_menu_material           
                                                        = 0x7f0e0013;
        public static final int abc_font_family_subhead_material        
                                                        = 0x7f0e0014;
        public static final int abc_font_family_title_material          
                                                        = 0x7f0e0015;
        public static final int abc_search_hint         = 0x7f0e0016;
        public static final int abc_searchview_description_clear        
                                                        = 0x7f0e0017;
        public static final int abc_searchview_description_query        
                                                        = 0x7f0e0018;
        public static final int abc_searchview_description_search       
                                                        = 0x7f0e0019;
        public static final int abc_searchview_description_submit       
                                                        = 0x7f0e001a;
        public static final int abc_searchview_description_voice        
                                                        = 0x7f0e001b;
        public static final int abc_shareactionprovider_share_with      
                                                        = 0x7f0e001c;
        public static final int abc_shareactionprovider_share_with_application           
                                                        = 0x7f0e001d;
        public static final int abc_toolbar_collapse_description        
                                                        = 0x7f0e001e;
        /**
         * Shares its name with IdRes.action_settings but not its value: this one is 0x7f0e001f and
         * that one is 0x7f080017, so the nested class a caller reads from decides which number it
         * gets.
         */
        public static final int action_settings  = 0x7f0e001f;
        /**
         * Skips 0x7f0e0020 after action_settings.
         */
        public static final int app_name          =0x7f0e0021;
        /**
         * Eighteen unused values lie between app_name (0x7f0e0021) and this field (0x7f0e0034).
         * Another thirteen lie before p1t1 at 0x7f0e0042.
         */
        public static final int hello_world       =0x7f0e0034;
        public static final int p1t1    =0x7f0e0042;
        /**
         * search_menu_title (0x7f0e004b) and status_bar_notification_info_overflow (0x7f0e004d)
         * skip one value between them. Sixteen more are unused before tid005 at 0x7f0e005e.
         */
        public static final int search_menu_title    =0x7f0e004b;
        public static final int status_bar_notification_info_overflow   
                                                        = 0x7f0e004d;
        /**
         * tid005 through tid074 form one unbroken run of seventy values, 0x7f0e005e to 0x7f0e00a3,
         * so tidN equals 0x7f0e0059 + N. For example, tid044 is 0x7f0e0059 + 44 = 0x7f0e0085, the
         * value its static assignment gives it. No tid001 to tid004 fields exist in this class.
         */
        public static final int tid005         =0x7f0e005e;
        public static final int tid006      =0x7f0e005f;
        public static final int tid007      =0x7f0e0060;
        public static final int tid008      =0x7f0e0061;
        public static final int tid009      =0x7f0e0062;
        public static final int tid010      =0x7f0e0063;
        public static final int tid011      =0x7f0e0064;
        public static final int tid012      =0x7f0e0065;
        public static final int tid013      =0x7f0e0066;
        public static final int tid014      =0x7f0e0067;
        public static final int tid015      =0x7f0e0068;
        public static final int tid016      =0x7f0e0069;
        public static final int tid017      =0x7f0e006a;
        public static final int tid018      =0x7f0e006b;
        public static final int tid019      =0x7f0e006c;
        public static final int tid020      =0x7f0e006d;
        public static final int tid021      =0x7f0e006e;
        public static final int tid022      =0x7f0e006f;
        public static final int tid023      =0x7f0e0070;
        public static final int tid024      =0x7f0e0071;
        public static final int tid025      =0x7f0e0072;
        public static final int tid026      =0x7f0e0073;
        public static final int tid027      =0x7f0e0074;
        public static final int tid028      =0x7f0e0075;
        public static final int tid029      =0x7f0e0076;
        public static final int tid030      =0x7f0e0077;
        public static final int tid031      =0x7f0e0078;
        public static final int tid032      =0x7f0e0079;
        public static final int tid033      =0x7f0e007a;
        public static final int tid034      =0x7f0e007b;
        public static final int tid035      =0x7f0e007c;
        public static final int tid036      =0x7f0e007d;
        public static final int tid037      =0x7f0e007e;
        public static final int tid038      =0x7f0e007f;
        public static final int tid039      =0x7f0e0080;
        public static final int tid040      =0x7f0e0081;
        public static final int tid041      =0x7f0e0082;
        public static final int tid042      =0x7f0e0083;
        public static final int tid043      =0x7f0e0084;
        /**
         * Blank final. The static block gives it 0x7f0e0085, the value that keeps the run unbroken
         * between tid043 (0x7f0e0084) and tid045 (0x7f0e0086).
         */
        public static final int tid044;
        public static final int tid045      =0x7f0e0086;
        public static final int tid046      =0x7f0e0087;
        public static final int tid047      =0x7f0e0088;
        public static final int tid048      =0x7f0e0089;
        public static final int tid049      =0x7f0e008a;
        public static final int tid050      =0x7f0e008b;
        public static final int tid051      =0x7f0e008c;
        public static final int tid052      =0x7f0e008d;
        public static final int tid053      =0x7f0e008e;
        public static final int tid054      =0x7f0e008f;
        public static final int tid055      =0x7f0e0090;
        public static final int tid056      =0x7f0e0091;
        public static final int tid057      =0x7f0e0092;
        public static final int tid058      =0x7f0e0093;
        public static final int tid059      =0x7f0e0094;
        public static final int tid060      =0x7f0e0095;
        public static final int tid061      =0x7f0e0096;
        public static final int tid062      =0x7f0e0097;
        public static final int tid063      =0x7f0e0098;
        public static final int tid064      =0x7f0e0099;
        public static final int tid065      =0x7f0e009a;
        public static final int tid066      =0x7f0e009b;
        /**
         * tid067 and tid068 are both blank finals, assigned 0x7f0e009c and 0x7f0e009d, between
         * tid066 (0x7f0e009b) and tid069 (0x7f0e009e).
         */
        public static final int tid067;
        public static final int tid068;
        public static final int tid069      =0x7f0e009e;
        public static final int tid070      =0x7f0e009f;
        public static final int tid071      =0x7f0e00a0;
        /**
         * The last three fields, tid072 to tid074, are blank finals as well. With their assigned
         * values the run ends at 0x7f0e00a3, the largest value in StringRes.
         */
        public static final int tid072;
        public static final int tid073;
        public static final int tid074;

        static {
            // Six of the seventy tid fields get their values here rather than inline. A switch
            // over tid values can use only the other sixty-four as case labels, and any reader of
            // these six loads them from StringRes at run time, initializing the class first.
            tid044      =0x7f0e0085;
            tid067      =0x7f0e009c;
            tid068      =0x7f0e009d;
            tid072      =0x7f0e00a1;
            tid073      =0x7f0e00a2;
            tid074      =0x7f0e00a3;
        }
    }

}
