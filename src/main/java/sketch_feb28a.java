/*
 * A Processing sketch in which seven balls joined in a ring by seven springs drift under spring
 * pull, while a square gun at the bottom moves with a and d and fires a vertical beam with space.
 * The key handlers only set gun.state and gun.fire, and draw() reads them each frame. Balls or
 * springs whose horizontal span the beam crosses are marked dead, and draw() paints them dark
 * grey. Springs refer to balls by their index in the balls array.
 */
import processing.core.PApplet;

public class sketch_feb28a extends PApplet {
  final int xsize = 600;
  final int ysize = 600;  
 class Gun {
   float x, y, s;
   int c, state, fire;
   Gun() {
     s = 20;
     c = color(random(255),random(255),random(255));
     state = 0;
     fire = 0;
     x = 200;
     // Puts the square flush with the bottom edge, at y 580 for size 20.
     y = ysize - s;
   }
   public void Undraw() {
     // Paints the old beam and square black at the current x, so it must run before gun.x changes.
     stroke(0); line(x,y,x,0); noStroke(); fill(0); rect(x,y,s,s);
   }
   
   public void Draw() {
     noStroke();
     fill(c);
     rect(x,y,s,s);
     // Clearing fire here lets one press show the beam for one frame; the hit test in draw() runs
     // earlier in the same frame.
     if (gun.fire==1) { gun.fire = 0; stroke(c); line(x,y,x,0); }
   }
 } 
   
 class Ball {
   float x, y;
   int c, state;
   float xvel, yvel, mass, d;
   Ball() {
     state = 1;
     mass = 1;
     d = 30;  
     c = color(random(255),random(255),random(255));
     xvel = 0;
     yvel = 0;
     x = random(400) + 100;
     y = random(200) + 100;
   }
   public void Move() {
     x += xvel;
     y += yvel;
     // Only the top edge reflects: with y 2 and yvel -5, y goes to -3, back to 2, and yvel becomes
     // 5.
     if ( y < 0) { y-=yvel; yvel = -yvel ;}  
   }
 }
 
 class Spring {
    int a;
    int b;
    float f;
    float xd;
    float yd;
    float xydist;
    int state;
    Spring() {
      state = 1;
      f =  0.1f;
    }
    public void Calc() {
      xd = balls[a].x - balls[b].x;
      yd = balls[a].y - balls[b].y;
      // xd and yd point from ball b to ball a.
      xydist = sqrt(xd*xd + yd*yd);
    }
    
 }
 Gun gun = new Gun();
 Ball[] balls = new Ball[7];
 Spring[] springs = new Spring[7];
 int flash = 0;
 
 public void setup() {
   size(xsize, ysize);
   background(0);
   balls[0] = new Ball();
   balls[0].xvel = 0;
   balls[1] = new Ball();
   balls[1].xvel = 0;
   balls[2] = new Ball();
   balls[3] = new Ball();
   balls[3].mass = ceil(random(3.5f));
   // Diameter grows with the square root of mass, so mass 4 gives 60.
   balls[3].d = balls[3].d * sqrt(balls[3].mass);
   balls[4] = new Ball();
   balls[5] = new Ball();
   balls[6] = new Ball();
   // Each spring links ball i to ball i+1, and the last one links back to 0, closing the ring.
   springs[0] = new Spring();
   springs[0].a = 0;
   springs[0].b = 1;
   springs[1] = new Spring();
   springs[1].a = 1;
   springs[1].b = 2;
   springs[2] = new Spring();
   springs[2].a = 2;
   springs[2].b = 3;
   springs[3] = new Spring();
   springs[3].a = 3;
   springs[3].b = 4;
   springs[4] = new Spring();
   springs[4].a = 4;
   springs[4].b = 5;
   springs[5] = new Spring();
   springs[5].a = 5;
   springs[5].b = 6;
   springs[6] = new Spring();
   springs[6].a = 6;
   springs[6].b = 0;
  }
  
 /**
  * Each frame first paints the previous balls, springs and beam in black (the whole frame after a
  * red flash), then steps physics, applies hits, and redraws; the erase must use the old
  * positions, so it comes before any Move().
  */
 public void draw() {
   float xforce;
   float yforce;
   if (flash == 1) { flash = 0; background(0); }
   noStroke();
   for (Ball ball : balls) {
     fill(0);
     ellipse(ball.x,ball.y,ball.d,ball.d);
   } 
   stroke(0);
   for (Spring spring : springs) {
     line(balls[spring.a].x,balls[spring.a].y,balls[spring.b].x,balls[spring.b].y);
   } 
   
   gun.Undraw();
   // state is -1, 0 or 1, giving 10 px per frame, clamped to 0..580.
   gun.x = gun.x + gun.state * 10;
   if (gun.x > xsize - gun.s) {gun.x = xsize - gun.s;}
   if (gun.x < 0) {gun.x = 0;}
   
   for (Spring spring : springs) {
    if (spring.state==0) {continue;}
    spring.Calc();
    // The pull has fixed size f along the unit vector, whatever the length: xd 30 and yd 40 give
    // 0.06 and 0.08. Ball a is pulled toward b and b toward a, each scaled by its inverse mass.
    xforce = spring.f * (spring.xd / spring.xydist);
    yforce = spring.f * (spring.yd / spring.xydist);    
    balls[spring.a].xvel -= xforce / balls[spring.a].mass;
    balls[spring.a].yvel -= yforce / balls[spring.a].mass;
    balls[spring.b].xvel += xforce / balls[spring.b].mass;
    balls[spring.b].yvel += yforce / balls[spring.b].mass;
  } 
  for (Ball ball : balls) {
    ball.Move();
  }
  float x1, x2;
  x1 = 0; x2 = 0;
  if (gun.fire == 1) {
    for (Ball ball : balls) {
     if (ball.state==0) {continue;}
     // Hit when the beam is strictly inside the ball's horizontal extent: x 300 with d 30 covers
     // 285 to 315.
     x2 = ball.x + ball.d/2; x1 = ball.x - ball.d/2;
     if (gun.x > x1 && gun.x < x2) {
        ball.state = 0;
      }
    }
    for (Spring spring : springs) {
      // Orders the endpoint x values so the beam is tested between them.
      if (balls[spring.a].x > balls[spring.b].x) { x2 =  balls[spring.a].x; x1 =  balls[spring.b].x; }
      else { x2 = balls[spring.b].x; x1 = balls[spring.a].x; }
      if (gun.x > x1 && gun.x < x2) {
        spring.state = 0;
       }
     }
  }
  for (Spring spring : springs) {
    // A spring attached to a dead ball dies too.
    if (balls[spring.a].state == 0) { spring.state = 0; }
    if (balls[spring.b].state == 0) { spring.state = 0; }
  }
  for (Ball ball : balls) {
    if (ball.state==0) {continue;}
    // A ball leaving the sides flashes the background red for one frame; it is never revived.
    if (ball.x > xsize || ball.x < 0) { ball.state=0; background(100, 0, 0); flash = 1; }
  }
  for (Spring spring : springs) {
    if (spring.state==0) { stroke(color(20,20,20)); }
    else {stroke(color(255,255,255));} 
    line(balls[spring.a].x,balls[spring.a].y,balls[spring.b].x,balls[spring.b].y);
  } 
  noStroke();
   for (Ball ball : balls) { 
    if (ball.state == 1) {
      fill(ball.c);
    } else {
      fill(color(20,20,20));
    }
    ellipse(ball.x,ball.y,ball.d,ball.d);
  } 
  gun.Draw();
  
 }
 
 public void keyPressed() {
  if (key == 'a') { gun.state = -1;}
  if (key == 'd') { gun.state = 1;}  
  if (key == ' ') {gun.fire = 1;}  
}
public void keyReleased() {
  // Releasing either key stops the gun, even while the other is held.
  if (key == 'a') { gun.state = 0;}
  if (key == 'd') { gun.state = 0;}
}
static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "sketch_feb28a" };
    PApplet.main(appletArgs);
  }
}
